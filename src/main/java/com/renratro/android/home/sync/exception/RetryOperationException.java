package com.renratro.android.home.sync.exception;

import java.io.IOException;

/**
 * A transfer failed in a way that may pass on a later attempt; the cause is the original failure.
 */
public class RetryOperationException extends IOException {
    public RetryOperationException(Throwable cause) {
        super(cause);
    }
}
