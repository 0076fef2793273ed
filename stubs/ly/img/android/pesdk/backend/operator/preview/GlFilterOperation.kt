/*
 * Stand-in for the photo editor engine (no registry serves it): the filter operation of the
 * engine's older preview pipeline. The preview and the export render filters with
 * RoxFilterOperation, so no operation stack names one; the filter events still reach it.
 */
package ly.img.android.pesdk.backend.operator.preview

import ly.img.android.pesdk.backend.operator.rox.RoxGlOperation

abstract class GlFilterOperation : RoxGlOperation()
