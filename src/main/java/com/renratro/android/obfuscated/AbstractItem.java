package com.renratro.android.obfuscated;

/**
 * Base of the list items (LabeledItem). It declares no members: the subclasses carry their own
 * state and implement Item.
 */
public abstract class AbstractItem {
}
