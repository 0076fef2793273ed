/*
 * Stand-in for the photo editor engine (no registry serves it): visits the entries an item source binds.
 */
package com.renratro.android.obfuscated

/** Receives the entries of an AbstractItemSource. */
interface ItemVisitor
