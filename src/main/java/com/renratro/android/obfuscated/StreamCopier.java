package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.sync.exception.AmazonException;
import com.renratro.android.home.sync.file.model.LinkedMediaFile;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a file's content from the storage server into a stream, resuming after the bytes the
 * stream already holds. An error answer of the server is thrown as AmazonException.
 */
public class StreamCopier {
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Copies the file from its download URL, starting at byte offset.
     */
    public void copy(Context context, MediaFile mediaFile, OutputStream out, long offset) throws IOException {
        copy(context, mediaFile.locatorUrl, mediaFile.downloadHeaders, out, offset);
    }

    /**
     * Copies the video stream of a live photo, starting at byte offset.
     */
    public void copyVideo(Context context, MediaFile mediaFile, OutputStream out, long offset) throws IOException {
        if (mediaFile.linkedMediaFiles != null) {
            for (LinkedMediaFile linked : mediaFile.linkedMediaFiles) {
                if (linked.fileType != null && linked.fileType.startsWith("video")) {
                    copy(context, linked.downloadUrl, linked.downloadHeaders, out, offset);
                    return;
                }
            }
        }
        throw new IOException("No video stream for file " + mediaFile.fileId);
    }

    private void copy(Context context, String url, List<ParserArgument> headers, OutputStream out, long offset)
            throws IOException {
        List<ParserArgument> arguments = headers != null ? new ArrayList<>(headers) : new ArrayList<>();
        if (offset > 0) {
            arguments.add(new ParserArgument("Range", "bytes=" + offset + "-"));
        }
        ResponseHandler<Object> handler = (status, responseHeaders, in) -> {
            if (status < 200 || status >= 300) {
                // Hands the parsed error back as the body of the HttpStatusException.
                try {
                    new AmazonResponseChecker().parseErrorResponse(in, status);
                } catch (AmazonException e) {
                    return e;
                }
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return null;
        };
        try {
            new BaseHttpClient(context).execute("GET", url, null, arguments, null, null, handler);
        } catch (HttpStatusException e) {
            if (e.getBody() instanceof AmazonException) {
                throw (AmazonException) e.getBody();
            }
            throw e;
        }
    }
}
