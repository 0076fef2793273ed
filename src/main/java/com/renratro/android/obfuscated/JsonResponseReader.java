package com.renratro.android.obfuscated;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 JSON response body into the given type. An empty body or a missing stream gives
 * null; a body that is not JSON of that type throws.
 */
public class JsonResponseReader<T> implements ResponseHandler<T> {
    public final Class<T> type;
    public final Gson gson;

    public JsonResponseReader(Class<T> type) {
        this(type, GsonProvider.getInstance().create());
    }

    public JsonResponseReader(Class<T> type, Gson gson) {
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T parse(int responseCode, ParserArgument[] headers, InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
        try {
            return gson.fromJson(reader, type);
        } catch (RuntimeException e) {
            throw new IOException("Unreadable response: " + e.getMessage(), e);
        }
    }
}
