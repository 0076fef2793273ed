/*
 * Stand-in for the photo editor engine (no registry serves it): what an operation's render gives.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/** The texture an operation rendered, and whether its sources were all there. */
interface RenderResult {
    var isComplete: Boolean

    fun setTexture(texture: GlTexture2)

    /** The result as the next operation reads its source. */
    fun sourceResult(): SourceResultI

    fun recycle()
}
