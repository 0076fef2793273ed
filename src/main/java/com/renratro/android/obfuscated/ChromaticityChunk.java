/*
 * Parses the 32-byte payload of a PNG cHRM chunk into eight signed 32-bit values, read in order as
 * x,y pairs for the white point, then red, green and blue. The values are kept as raw integers and
 * exposed both as public final fields and through getters.
 */
package com.renratro.android.obfuscated;

import com.drew.imaging.png.PngProcessingException;
import com.drew.lang.SequentialByteArrayReader;
import com.drew.lang.SequentialReader;

import java.io.IOException;

public class ChromaticityChunk {
    public final int _whitePointX;
    public final int _whitePointY;
    public final int _redX;
    public final int _redY;
    public final int _greenX;
    public final int _greenY;
    public final int _blueX;
    public final int _blueY;

    public ChromaticityChunk(byte[] bytes) throws PngProcessingException {
        // Eight values of four bytes each make 32. Any other length is rejected before reading.
        if (bytes.length != 32) {
            throw new PngProcessingException("Invalid number of bytes");
        }

        // The reader's default order is big-endian, the byte order PNG uses.
        SequentialReader reader = new SequentialByteArrayReader(bytes);
        try {
            _whitePointX = reader.getInt32();
            _whitePointY = reader.getInt32();
            _redX = reader.getInt32();
            _redY = reader.getInt32();
            _greenX = reader.getInt32();
            _greenY = reader.getInt32();
            _blueX = reader.getInt32();
            _blueY = reader.getInt32();
        } catch (IOException ex) {
            // Wrapping the IOException means callers only ever see PngProcessingException.
            throw new PngProcessingException(ex);
        }
    }

    public int getWhitePointX() {
        return _whitePointX;
    }

    public int getWhitePointY() {
        return _whitePointY;
    }

    public int getRedX() {
        return _redX;
    }

    public int getRedY() {
        return _redY;
    }

    public int getGreenX() {
        return _greenX;
    }

    public int getGreenY() {
        return _greenY;
    }

    public int getBlueX() {
        return _blueX;
    }

    public int getBlueY() {
        return _blueY;
    }
}
