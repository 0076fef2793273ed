/*
 * Stand-in for the photo editor engine (no registry serves it): the item animations of a horizontal list.
 */
package com.renratro.android.obfuscated

import androidx.recyclerview.widget.RecyclerView

/** Animates the items of a horizontal list over the durations set on it. */
class HorizontalItemAnimator : RecyclerView.ItemAnimator()
