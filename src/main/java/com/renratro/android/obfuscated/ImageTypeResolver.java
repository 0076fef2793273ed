/*
 * Asks a list of Glide image header parsers, in order, for an image's type or orientation, and
 * takes the first answer that is not the unknown value (UNKNOWN for type, -1 for orientation).
 * Each source-specific method wraps its input in a callback that feeds one parser, and getTypeWith
 * or getOrientationWith runs that callback over the list. The stream and descriptor variants
 * restore the input position after each parser, so the next parser starts from the same place.
 */
package com.renratro.android.obfuscated;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageTypeResolver {

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer)
            throws IOException {
        // A null buffer yields UNKNOWN without consulting any parser.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeWith(parsers, new ImageTypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getTypeFromStream(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Parsers rely on mark/reset to rewind, so a stream without it is wrapped in a buffered
        // stream that borrows arrays from the pool. The mark limit bounds how far a parser may
        // read before reset stops working.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position in the stream so we can reset it after reading the header.
        is.mark(5242880);

        final InputStream finalIs = is;
        return getTypeWith(parsers, new ImageTypeParserCallback() {
            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException {
                try {
                    // The reset in finally runs even when a parser throws, which returns the
                    // stream to the marked position.
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getTypeWith(@NonNull List<ImageHeaderParser> parsers,
                                                          ImageTypeParserCallback parserCallback) throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            // Parsers are tried in list order and the first non-UNKNOWN answer wins: with [A, B],
            // if A returns UNKNOWN and B returns JPEG, the result is JPEG. An empty list or
            // all-UNKNOWN answers give UNKNOWN, and an IOException from any parser ends the loop
            // and propagates.
            ImageHeaderParser.ImageType result = parserCallback.parseType(parsers.get(i));
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static ImageHeaderParser.ImageType getTypeFromDescriptor(@NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return getTypeWith(parsers, new ImageTypeParserCallback() {

            @Override
            public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedStream = null;
                try {
                    // Each parser gets a fresh stream over the descriptor rewound to its start, so
                    // reads by earlier parsers do not shift its position.
                    bufferedStream = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(bufferedStream);
                } finally {
                    if (bufferedStream != null) {
                        try {
                            bufferedStream.close();
                        } catch (IOException e) {
                            // close failures are ignored
                        }
                    }
                    // Rewinding once more after closing leaves the descriptor at its start for
                    // whoever reads it next.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull final ArrayPool byteArrayPool) throws IOException {
        // -1 is the unknown-orientation value; it is returned for a null stream and when no parser
        // recognises the image.
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position in the stream so that we can reset it after reading the header.
        is.mark(5242880);

        final InputStream finalIs = is;
        return getOrientationWith(parsers, new IntParserCallback() {

            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    // Unlike type detection, orientation parsing also receives the array pool for
                    // its own buffers.
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getOrientationFromDescriptor(@NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {

        return getOrientationWith(parsers, new IntParserCallback() {

            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    // Uses the same fresh-stream, close and rewind sequence as the
                    // descriptor-based type lookup.
                    bufferedInputStream = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(bufferedInputStream, byteArrayPool);
                } finally {
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException e) {
                            // close failures are ignored
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientationWith(@NonNull List<ImageHeaderParser> parsers, IntParserCallback parserCallback)
            throws IOException {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = parsers.size(); i < size; i++) {
            // Follows the same first-match rule as getTypeWith, with -1 as the value that moves
            // the search on to the next parser.
            int result = parserCallback.parseOrientation(parsers.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    public interface ImageTypeParserCallback {
        ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException;
    }

    public interface IntParserCallback {
        int parseOrientation(ImageHeaderParser parser) throws IOException;
    }
}
