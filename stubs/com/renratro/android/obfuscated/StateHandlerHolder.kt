/*
 * Stand-in for the photo editor engine (no registry serves it): an object that works with the
 * state handler it is given.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface StateHandlerHolder {
    val stateHandler: StateHandler
}
