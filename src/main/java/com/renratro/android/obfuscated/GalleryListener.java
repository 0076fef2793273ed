package com.renratro.android.obfuscated;

/**
 * Hears about a media list's selection mode and contents (see {@link MediaAdapter}). Every
 * callback has an empty default, so a screen implements only the ones it needs.
 */
public interface GalleryListener {

    /**
     * Selection mode started; fromUser is true when a long press on a thumbnail started it.
     */
    default void onSelectionModeEntered(boolean fromUser) {
    }

    /**
     * Selection mode ended and the selection was emptied.
     */
    default void onSelectionCleared() {
    }

    /**
     * The selection changed: selectedCount files are picked out of itemCount in the list.
     */
    default void onSelectionCountChanged(int selectedCount, int itemCount) {
    }

    /**
     * The list was (re)loaded or items were removed; count is the number of files it now shows.
     */
    default void onMediaLoaded(int count) {
    }

    /**
     * The list's data was dropped and is being loaded again.
     */
    default void onDataReset() {
    }

    default void onLoadingChanged(boolean loading) {
    }

    default void onProgressChanged(int progress) {
    }
}
