/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the app's default
 * configuration classes.
 */
package com.renratro.android.obfuscated

/** A set of defaults the app gives the editor. */
open class BaseDefaults
