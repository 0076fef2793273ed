/*
 * Stand-in for the photo editor engine (no registry serves it): something the preview draws again on request.
 */
package com.renratro.android.obfuscated

interface Renderable {
    fun requestRender()
}
