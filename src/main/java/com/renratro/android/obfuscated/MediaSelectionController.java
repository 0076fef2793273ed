package com.renratro.android.obfuscated;

/**
 * Receives a thumbnail's check or uncheck while the list is in selection mode; the adapter's
 * setItemChecked is the usual implementation.
 */
public interface MediaSelectionController {
    void setItemChecked(boolean checked, int adapterPosition);
}
