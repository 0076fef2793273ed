package com.renratro.android.obfuscated;

/**
 * A screen that hosts an OptimizeStorageFragment. The host hears from the fragment through an
 * OptimizeListener it hands to the fragment.
 */
public interface OptimizeStorageHost {

    /**
     * Told once the fragment has built its list view, whichever state it shows, so the host can
     * connect to the fragment's adapter.
     */
    interface OptimizeListener {
        void onListViewCreated();
    }
}
