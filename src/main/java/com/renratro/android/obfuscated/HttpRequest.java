package com.renratro.android.obfuscated;

/**
 * An HTTP request for a path: a GET, unless a subclass names another method.
 */
public class HttpRequest {

    public final String path;

    public HttpRequest(String path) {
        this.path = path;
    }

    public String getMethod() {
        return "GET";
    }
}
