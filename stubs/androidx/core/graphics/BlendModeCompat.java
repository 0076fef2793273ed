/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.graphics;

/**
 * Blend modes for BlendModeColorFilterCompat. Each constant has the name of the
 * android.graphics.PorterDuff.Mode it stands for.
 */
public enum BlendModeCompat {
    SRC_ATOP
}
