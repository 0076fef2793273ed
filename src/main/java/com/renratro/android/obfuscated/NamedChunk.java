package com.renratro.android.obfuscated;

import java.io.IOException;
import java.nio.charset.Charset;

public class NamedChunk extends ChunkBase {

    public String name;

    public NamedChunk(BoxDataReader reader, BoxInfo boxInfo)
            throws IOException {
        super(reader, boxInfo);
        reader.skip(4L);
        name = reader.readFixedString(4);
        reader.skip(12L);
        // Consumes whatever follows the first 32 bytes of the chunk; the text is read only to move
        // the reader on and is not kept.
        reader.readString(((int) size) - 32, Charset.defaultCharset());
    }

    public String getName() {
        return name;
    }
}
