package com.renratro.android.home.sync.exception;

import java.io.IOException;

/**
 * The content that reached the other side is not the content that was sent: the storage server's
 * ETag differs from the MD5 of the upload, or a download fails its fingerprint check.
 */
public class ETagMismatchException extends IOException {
    public ETagMismatchException(String message) {
        super(message);
    }
}
