package com.renratro.android.obfuscated;

/**
 * Implements a POST type HttpRequest.
 */
public class HttpPostRequest extends HttpRequest {

    /**
     * Default constructor for the provided path.
     * @param path Http request path.
     */
    public HttpPostRequest(String path) {
        super(path);
    }

    /**
     * This method name is the only difference from the base HttpRequest.
     */
    @Override
    public String getMethod() {
        return "POST";
    }
}
