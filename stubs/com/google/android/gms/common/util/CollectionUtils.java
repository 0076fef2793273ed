/*
 * Stand-in for com.google.android.gms:play-services-basement (not served by any reachable
 * registry): a small working replacement with only the members this project calls.
 */
package com.google.android.gms.common.util;

import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null and for an empty collection. */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
