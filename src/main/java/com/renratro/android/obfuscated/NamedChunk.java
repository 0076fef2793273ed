/*
 * Box parser that reads a four-character name after the full-box header and discards the rest of
 * the box.
 */
package com.renratro.android.obfuscated;

import com.drew.lang.SequentialReader;
import com.drew.metadata.heif.boxes.Box;
import com.drew.metadata.heif.boxes.FullBox;

import java.io.IOException;
import java.nio.charset.Charset;

public class NamedChunk extends FullBox {

    public String name;

    public NamedChunk(SequentialReader reader, Box boxInfo)
            throws IOException {
        super(reader, boxInfo);
        reader.skip(4L);
        name = reader.getString(4);
        reader.skip(12L);
        // Discards size minus 32 bytes, where 32 equals the 20 bytes read above plus 12.
        reader.getString(((int) size) - 32, Charset.defaultCharset());
    }

    public String getName() {
        return name;
    }
}
