package com.renratro.android.home.rest;

import java.io.IOException;

/**
 * A REST call answered with an error status. The body is the parsed error response, or null when
 * there is none.
 */
public class HttpStatusException extends IOException {
    private final int status;
    private final Object body;

    public HttpStatusException(int status) {
        this(status, null);
    }

    public HttpStatusException(int status, Object body) {
        super("HTTP status " + status);
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public Object getBody() {
        return body;
    }
}
