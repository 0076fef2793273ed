/*
 * Downloads an image over HTTP on the AsyncTask background thread and decodes it into a Bitmap.
 * Only the first URL passed to execute is used, and the result is null if the request or the
 * decoding fails.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapImageLoadTask extends AsyncTask<URL, Void, Bitmap>
{
    public final Logger logger = LoggerFactory.getLogger(MapImageLoadTask.class);

    @Override
    public Bitmap doInBackground(URL... urls) {
        Bitmap bitmap = null;
        InputStream in = null;
        HttpURLConnection httpConnection = null;

        try {
            // urls must hold at least one element; any further URLs are ignored.
            httpConnection = (HttpURLConnection)urls[0].openConnection();
            httpConnection.connect();
            in = httpConnection.getInputStream();
            // BitmapFactory returns null when the bytes cannot be decoded, so this path can also
            // yield null without an exception.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // An IOException is logged and swallowed, leaving bitmap null.
            this.logger.error("Failed to get location map image", e, new Object[0]);
        } finally {
            // Both the connection and the stream are closed on every path, including after a
            // failure.
            CloseUtil.closeQuietly(httpConnection);
            CloseUtil.closeQuietly((AutoCloseable) in);
        }

        return bitmap;
    }
}
