package com.renratro.android.home.sync.exception;

import java.io.IOException;

/**
 * An error answer of the storage server. The error code is null when the answer carried none;
 * the server's error message is part of the exception message.
 */
public class AmazonException extends IOException {
    private final int httpStatusCode;
    private final String errorCode;

    public AmazonException(String message, int httpStatusCode, String errorCode, String errorMessage) {
        super(message);
        this.httpStatusCode = httpStatusCode;
        this.errorCode = errorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
