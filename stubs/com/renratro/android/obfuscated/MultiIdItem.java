/*
 * Stand-in for the photo editor engine (no registry serves it): an entry that stands for several
 * ids (see DataSourceIdItemList).
 */
package com.renratro.android.obfuscated;

import java.util.Set;

/** An item found under each of its ids. */
public interface MultiIdItem<T> {
    Set<String> getIds();

    /** Shows the variant [id] from now on. */
    void selectById(String id);
}
