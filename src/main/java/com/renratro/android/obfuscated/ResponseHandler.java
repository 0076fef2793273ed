package com.renratro.android.obfuscated;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns an HTTP response (status, headers and body stream) into a T. It is given error bodies
 * too, so the caller can attach the parsed error to the exception it throws.
 */
public interface ResponseHandler<T> {
    T parse(int responseCode, ParserArgument[] headers, InputStream is) throws IOException;
}
