/*
 * Finds where JPEG data starts in a mark/reset stream by peeking at up to 512 bytes for the first
 * FF D8 FF sequence, skips to it, and passes the stream to the library's JPEG reader.
 */
package com.renratro.android.obfuscated;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Metadata;

import java.io.IOException;
import java.io.InputStream;

public class JpegMetadataReader {
    public static Metadata readMetadata(InputStream in) throws JpegProcessingException, IOException {
        if (in.markSupported()) {
            in.mark(512);
            byte[] buffer = new byte[512];
            int bytesRead = in.read(buffer);
            if (bytesRead == -1) {
                throw new IOException("Stream is empty");
            } else {
                in.reset();
                int soiMarkerOffset = 0;

                // Skip ahead to the first JPEG start marker (FF D8 FF)
                for(int i = bytesRead - 2; soiMarkerOffset < i; ++soiMarkerOffset) {
                    // Signed bytes -1 and -40 are 0xFF and 0xD8; offsets stop at bytesRead - 3, so
                    // offset + 2 stays within the bytes read, and with no match nothing is
                    // skipped.
                    if (buffer[soiMarkerOffset] == -1 && buffer[soiMarkerOffset + 1] == -40 && buffer[soiMarkerOffset + 2] == -1) {
                        if (in.skip((long)soiMarkerOffset) != (long)soiMarkerOffset) {
                            throw new IOException("Skipping stream bytes failed");
                        }
                        break;
                    }
                }

                return com.drew.imaging.jpeg.JpegMetadataReader.readMetadata(in);
            }
        } else {
            throw new IOException("Stream must support mark/reset");
        }
    }
}
