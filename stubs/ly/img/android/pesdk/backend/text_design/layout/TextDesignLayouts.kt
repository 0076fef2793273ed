/*
 * Stand-in for the photo editor engine (no registry serves it): the text design layouts, by the id
 * under which the text design list and the text design layers name them. Only the members this
 * project calls.
 */
package ly.img.android.pesdk.backend.text_design.layout

class TextDesignBlocks { companion object { const val ID = "imgly_text_design_blocks" } }

class TextDesignCelebrateSimple { companion object { const val ID = "imgly_text_design_celebrate_simple" } }

class TextDesignEqualWidth { companion object { const val ID = "imgly_text_design_equal_width" } }

class TextDesignMasked { companion object { const val ID = "imgly_text_design_masked" } }

class TextDesignMaskedBadge { companion object { const val ID = "imgly_text_design_masked_badge" } }

class TextDesignParticles { companion object { const val ID = "imgly_text_design_particles" } }

class TextDesignRotated { companion object { const val ID = "imgly_text_design_rotated" } }

class TextDesignSunshine { companion object { const val ID = "imgly_text_design_sunshine" } }
