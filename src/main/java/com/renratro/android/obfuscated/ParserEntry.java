/*
 * Extracts MP4 box metadata from a stream by running Mp4Reader with a handler that fills a new
 * Metadata object, which is returned.
 */
package com.renratro.android.obfuscated;

import com.drew.imaging.mp4.Mp4Reader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4BoxHandler;

import java.io.InputStream;

public class ParserEntry {
    public static Metadata parse(InputStream inputStream) {
        Metadata metadata = new Metadata();
        Mp4Reader.extract(inputStream, new Mp4BoxHandler(metadata));
        return metadata;
    }

}
