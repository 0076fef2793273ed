/*
 * Stand-in for the photo editor engine (no registry serves it): an object that owns a state
 * handler (a screen of the editor).
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface StateHandlerOwner {
    val stateHandler: StateHandler
}
