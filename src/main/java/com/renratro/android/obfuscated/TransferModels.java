package com.renratro.android.obfuscated;

/**
 * Types shared by the file transfers of backup and restore.
 */
public final class TransferModels {
    private TransferModels() {
    }

    /**
     * Counts the bytes of a file transfer as they move.
     */
    public interface ProgressListener {
        void onBytesTransferred(long byteCount);

        /**
         * Whether anyone follows the byte counts.
         */
        boolean isEnabled();
    }
}
