/*
 * Stand-in for the photo editor engine (no registry serves it): a list adapter with no items.
 */
package com.renratro.android.obfuscated

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Shows nothing: a list holds it while it has no items of its own. */
class EmptyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw IllegalStateException("no items")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int = 0
}
