/*
 * Stand-in for the photo editor engine (no registry serves it): the type of the camera's location
 * source, which CameraSettings makes from a class with a no-argument constructor.
 */
package com.renratro.android.obfuscated

/** Gives the camera the location to tag pictures with. */
abstract class LocationProvider {
    /** Starts following the location (the camera screen is shown). */
    abstract fun start()

    abstract fun stop()
}
