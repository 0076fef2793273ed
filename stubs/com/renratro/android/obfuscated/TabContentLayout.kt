/*
 * Stand-in for the photo editor engine (no registry serves it): the layout holding a tab bar's pages.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Stacks the pages of a tab bar one over the other; its subclass shows one at a time. */
open class TabContentLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr)
