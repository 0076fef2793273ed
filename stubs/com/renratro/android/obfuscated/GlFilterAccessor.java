/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber of the older preview
 * filter operation, served as the filter operations are.
 */
package com.renratro.android.obfuscated;

public class GlFilterAccessor extends RoxFilterAccessor {
}
