package com.renratro.android.obfuscated;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a request body as UTF-8 JSON of the given type. Without a Gson set, one from
 * GsonProvider is used.
 */
public class JsonRequest<T> implements StreamWriter<T> {
    public Class<T> type;
    public Gson gson;

    public JsonRequest() {
    }

    public JsonRequest(Class<T> type) {
        this.type = type;
    }

    @Override
    public void write(T item, OutputStream outputStream) throws IOException {
        Gson writerGson = gson != null ? gson : GsonProvider.getInstance().create();
        Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
        writerGson.toJson(item, type, writer);
        writer.flush();
    }
}
