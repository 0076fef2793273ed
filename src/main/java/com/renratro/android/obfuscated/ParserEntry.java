package com.renratro.android.obfuscated;

import java.io.InputStream;

public class ParserEntry {
    /**
     * Fills a new Metadata from the stream and returns it.
     */
    public static Metadata parse(InputStream inputStream) {
        Metadata metadata = new Metadata();
        StreamMetadataReader.read(inputStream, new MetadataCollector(metadata));
        return metadata;
    }

}
