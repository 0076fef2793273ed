/*
 * Stand-in for the photo editor engine (no registry serves it): the surface the camera's preview is
 * shown on.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.view.SurfaceView

/** The camera preview's surface. */
class CameraPreview(context: Context) : SurfaceView(context)
