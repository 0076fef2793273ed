/*
 * Holds one progress snapshot of a sync operation. The operation, type, tag and optional
 * sub-progress are fixed at construction. The count and byte totals are public and mutable, so
 * holders can update them in place. toString formats every field with Locale.US so the digits do
 * not depend on the device locale.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class SyncProgress {
    public final int operation;
    public final int type;
    public int totalCount;
    public int currentCount;
    public long totalBytes;
    public long currentBytes;

    /**
     * Null when the step has no nested byte progress; toString then prints null for it.
     */
    @Nullable public final SubProgress subProgress;

    public SyncProgress(
            int operation,
            int type,
            int totalCount,
            int currentCount,
            long totalBytes,
            long currentBytes,
            Object tag,
            @Nullable SubProgress subProgress) {
        this.operation = operation;
        this.type = type;
        this.totalCount = totalCount;
        this.currentCount = currentCount;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.tag = tag;
        this.subProgress = subProgress;
    }

    /**
     * Byte progress of a nested part of the operation. Both fields start at 0 and are set
     * directly.
     */
    public static class SubProgress {
        public long subTotalBytes;
        public long currentBytes;

        @NonNull
        @Override
        public String toString() {
            return String.format(
                    "subTotalBytes:%s currentBytes:%s", this.subTotalBytes, this.currentBytes);
        }
    }

    public final Object tag;

    @Override
    public String toString() {
        // The %s for subProgress uses SubProgress.toString, so a single line shows both levels of
        // progress.
        return String.format(
                Locale.US,
                "operation:%s type:%s "
                        + "totalCount:%d "
                        + "currentCount:%d "
                        + "totalBytes:%d "
                        + "currentBytes:%d "
                        + "syncSubProgress: %s",
                operation,
                type,
                totalCount,
                currentCount,
                totalBytes,
                currentBytes,
                subProgress);
    }
}
