/*
 * Streams a list of faces to an output stream as a UTF-8 JSON object holding a single "files"
 * array. The Gson instance routes each Face through FaceSerializer, so every array element is an
 * object with just fileId and faceId, the latter taken from the face's peopleId. An empty list
 * yields {"files":[]}.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.model.Face;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.List;

public class FaceListWriter implements StreamWriter<List<Face>> {

    @Override
    public void write(List<Face> items, OutputStream outputStream) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.beginObject();
        writer.name("files");
        writer.beginArray();

        GsonBuilder gBuilder = new GsonBuilder();
        gBuilder.excludeFieldsWithoutExposeAnnotation();
        gBuilder.registerTypeAdapter(Face.class, new FaceSerializer());
        Gson gson = gBuilder.create();

        for (Face face : items) {
            gson.toJson(face, Face.class, writer);
        }
        writer.endArray();
        writer.endObject();
        // Flushing pushes the buffered text into outputStream. The writer is not closed, so the
        // stream stays open for the caller.
        writer.flush();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    public static class FaceSerializer implements JsonSerializer<Face> {
        @Override
        public JsonElement serialize(Face face, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty("fileId", face.fileId);
            // The JSON key faceId carries the face's peopleId value.
            object.addProperty("faceId", face.peopleId);
            return object;
        }
    }
}
