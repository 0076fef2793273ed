package com.renratro.android.home.sync.exception;

import java.io.IOException;

/**
 * Downloads from the cloud were cancelled (DownloadCancelFlag) before or while this file was
 * fetched.
 */
public class FileDownloadCancelException extends IOException {
    public FileDownloadCancelException(String message) {
        super(message);
    }
}
