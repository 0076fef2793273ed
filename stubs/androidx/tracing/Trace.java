/*
 * Stand-in for AndroidX tracing (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.tracing;

import androidx.annotation.NonNull;

/**
 * Marks code sections in the system trace, through the platform's android.os.Trace.
 */
public final class Trace {
    private Trace() {
    }

    /** Starts a section on this thread; end it with endSection on the same thread. */
    public static void beginSection(@NonNull String sectionName) {
        android.os.Trace.beginSection(sectionName);
    }

    /** Ends this thread's most recently begun section. */
    public static void endSection() {
        android.os.Trace.endSection();
    }
}
