package com.renratro.android.obfuscated;

import com.drew.lang.StreamReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.gif.GifReader;

import java.io.InputStream;

/**
 * Parses the given stream and returns the metadata read from it.
 */
public class ModelParser {
    /**
     * Creates new objects on every call, so nothing is shared between calls.
     */
    public static Metadata parse(InputStream iS) {
        Metadata metadata = new Metadata();
        GifReader modelParser = new GifReader();
        StreamReader fs = new StreamReader(iS);
        modelParser.extract(fs, metadata);
        return metadata;
    }
}
