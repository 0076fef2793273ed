/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters that draw
 * the image as cross-hatching.
 */
package com.renratro.android.obfuscated

abstract class HatchFilterBase(id: String) : FilterBase(id)
