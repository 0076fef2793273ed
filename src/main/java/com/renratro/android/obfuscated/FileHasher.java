package com.renratro.android.obfuscated;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fingerprints of media content, as stored in MediaFile.fileFingerPrint and compared with the
 * cloud's: the MD5 of the content in lower-case hex.
 */
public final class FileHasher {
    private FileHasher() {
    }

    public static String getFingerprint(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return getStreamFingerprint(in, file.length());
        } finally {
            CloseUtil.closeQuietly(in);
        }
    }

    /**
     * Fingerprint of the next length bytes of the stream, which is not closed. Throws
     * EOFException when the stream ends before that.
     */
    public static String getStreamFingerprint(InputStream in, long length) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[64 * 1024];
        long remaining = length;
        while (remaining > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new EOFException("Content ended " + remaining + " bytes short of " + length);
            }
            digest.update(buffer, 0, read);
            remaining -= read;
        }
        return HexUtils.toHex(digest.digest());
    }
}
