/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the editor's widget layouts.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layout holding a widget's inflated views. */
open class BaseUiLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr)
