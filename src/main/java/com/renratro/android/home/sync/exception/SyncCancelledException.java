package com.renratro.android.home.sync.exception;

import java.io.IOException;

/**
 * A backup run was cancelled while it scanned or transferred files. It is an IOException so a
 * stream being read for an upload can end the transfer with it.
 */
public class SyncCancelledException extends IOException {
    public SyncCancelledException(String message) {
        super(message);
    }
}
