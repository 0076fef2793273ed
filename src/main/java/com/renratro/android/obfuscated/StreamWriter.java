package com.renratro.android.obfuscated;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body of type T, of its content type, to an HTTP request's output stream.
 */
public interface StreamWriter<T> {
    void write(T item, OutputStream outputStream) throws IOException;

    /**
     * The body's content type; null where the request names it.
     */
    default String getContentType() {
        return null;
    }
}
