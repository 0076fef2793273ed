package com.renratro.android.obfuscated;

import java.io.InputStream;

/**
 * Parses the given stream and returns the metadata read from it.
 */
public class ModelParser {
    /**
     * Creates new objects on every call, so nothing is shared between calls.
     */
    public static g60 parse(InputStream iS) {
        g60 metadata = new g60();
        mg0 modelParser = new mg0();
        z50 fs = new z50(iS);
        modelParser.a(fs, metadata);
        return metadata;
    }
}
