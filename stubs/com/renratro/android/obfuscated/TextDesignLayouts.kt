/*
 * Stand-in for the photo editor engine (no registry serves it): the text design layouts, by the id
 * under which the text design list and the text design layers name them. Only the members this
 * project calls.
 */
package com.renratro.android.obfuscated

class TextDesignBlocksCondensed { companion object { const val ID = "imgly_text_design_blocks_condensed" } }

class TextDesignBlocksLight { companion object { const val ID = "imgly_text_design_blocks_light" } }

class TextDesignCelebrate { companion object { const val ID = "imgly_text_design_celebrate" } }

class TextDesignEqualWidthFat { companion object { const val ID = "imgly_text_design_equal_width_fat" } }

class TextDesignMaskedSpeechBubble { companion object { const val ID = "imgly_text_design_masked_speech_bubble" } }

class TextDesignMaskedSpeechBubbleComic { companion object { const val ID = "imgly_text_design_masked_speech_bubble_comic" } }

class TextDesignMultiline { companion object { const val ID = "imgly_text_design_multiline" } }

class TextDesignWatercolor { companion object { const val ID = "imgly_text_design_watercolor" } }
