/*
 * Streams a JSON response object and turns each element of its "albums" array into an Album
 * through Gson, skipping every other top-level field. The response code and the arguments are not
 * used. A body with no "albums" key gives an empty list.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.model.Album;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AlbumListParser extends BaseParser<List<Album>> {
  @Override
  public List<Album> parse(int responseCode, ParserArgument[] arguments, InputStream is) throws IOException {
    JsonReader reader = new JsonReader(new InputStreamReader(is, StandardCharsets.UTF_8));

    Gson gson = new GsonBuilder().create();

    List<Album> albums = new ArrayList<>();
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("albums")) {
        reader.beginArray();
        while (reader.hasNext()) {
          // Each fromJson call reads one array element and leaves the reader at the next one.
          albums.add(gson.fromJson(reader, Album.class));
        }
        reader.endArray();
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();

    return albums;
  }
}
