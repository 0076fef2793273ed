/*
 * Reads a stream to its end in 1024-byte chunks and returns all the bytes as one array. An empty
 * stream gives an empty array.
 */
package com.renratro.android.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        while (true) {
            int nRead = inputStream.read(data);
            if (nRead == -1) {
                break;
            }
            // read may return fewer bytes than the buffer holds, so only nRead bytes are copied.
            buffer.write(data, 0, nRead);
        }
        return buffer.toByteArray();
    }
}
