package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.sync.exception.AmazonException;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Uploads content to a file's upload URL on the storage server and checks that the server got it
 * whole: its ETag must equal the MD5 of the bytes sent. An error answer is thrown as
 * AmazonException, a mismatch as ETagMismatchException.
 */
public class MediaUploader {
    private static final int BUFFER_SIZE = 64 * 1024;

    public final Context context;
    public final InputStream content;
    public final long contentLength;
    public final List<ParserArgument> headers;
    public final AmazonResponseChecker checker = new AmazonResponseChecker();

    /**
     * @param contentLength how many bytes the content must have
     * @param headers       the headers the server gave with the upload URL
     */
    public MediaUploader(Context context, InputStream content, long contentLength, List<ParserArgument> headers) {
        this.context = context;
        this.content = content;
        this.contentLength = contentLength;
        this.headers = headers;
    }

    /**
     * Sends the content to the file's upload URL as its file type.
     */
    public void upload(MediaFile file) throws IOException {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        StreamWriter<InputStream> writer = (in, out) -> {
            long sent = copy(new DigestInputStream(in, digest), out);
            if (sent != contentLength) {
                throw new IOException("File changed while uploading: sent " + sent + " of " + contentLength + " bytes");
            }
        };
        ResponseHandler<Object> handler = (status, responseHeaders, in) -> {
            if (status < 200 || status >= 300) {
                // Hands the parsed error back as the body of the HttpStatusException.
                try {
                    checker.parseErrorResponse(in, status);
                } catch (AmazonException e) {
                    return e;
                }
            }
            checker.verifyETag(checker.extractETag(responseHeaders), digest);
            return null;
        };
        try {
            new BaseHttpClient(context).execute("PUT", file.locatorUrl, file.fileType, headers, content, writer, handler);
        } catch (HttpStatusException e) {
            if (e.getBody() instanceof AmazonException) {
                throw (AmazonException) e.getBody();
            }
            throw e;
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
