package com.renratro.android.lib.common.http.rest;

import java.io.IOException;

/**
 * An HTTP exchange answered with an error status. The body is the raw or parsed response the
 * thrower attaches.
 */
public class HttpStatusException extends IOException {
    private final int status;
    private final Object body;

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
