/*
 * Stand-in for the photo editor engine's generated event accessor (no registry serves it): the events
 * of the paint layer (EventAccessorRegistry2 registers it for PaintGlLayer) are those of every GL layer.
 */
package com.renratro.android.obfuscated;

public class PaintLayerEvent extends TransformationLayer {
}
