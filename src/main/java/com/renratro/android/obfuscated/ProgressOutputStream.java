package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports the bytes written for a download to its listener, and stops the download with
 * FileDownloadCancelException once downloads are cancelled (checked before each array write).
 */
public class ProgressOutputStream extends FilterOutputStream {
    public final TransferModels.ProgressListener listener;
    public final String cancelMessage;

    public ProgressOutputStream(OutputStream out, TransferModels.ProgressListener listener, String fileName) {
        super(out);
        this.listener = listener;
        this.cancelMessage = "Download cancelled while writing file: " + fileName;
    }

    /**
     * Bytes already saved by an earlier attempt; they count as transferred.
     */
    public void setStartOffset(long offset) {
        if (offset > 0) {
            listener.onBytesTransferred(offset);
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        listener.onBytesTransferred(1);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        DownloadCancelFlag.getInstance().throwIfCancelled(cancelMessage);
        out.write(b, off, len);
        listener.onBytesTransferred(len);
    }
}
