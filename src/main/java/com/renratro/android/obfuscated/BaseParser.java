package com.renratro.android.obfuscated;

/**
 * Base of the response parsers that read a whole response body into a T.
 */
public abstract class BaseParser<T> implements ResponseHandler<T> {
}
