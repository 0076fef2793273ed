/*
 * Base for Glide fetchers that open a content Uri through a ContentResolver. loadData calls the
 * subclass's openData, keeps the result in data and hands it to the callback, and cleanup later
 * passes that result to closeData.
 */
package com.renratro.android.obfuscated;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    public final Uri uri;
    public final ContentResolver resolver;
    public T data;

    public LocalUriFetcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        try {
            // On FileNotFoundException the error is logged only when debug logging is on for this
            // tag, then reported through onLoadFailed; data is not assigned on that path.
            data = openData(uri, resolver);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable("LocalUriFetcher", Log.DEBUG)) {
                Log.d("LocalUriFetcher", "Failed to open Uri", e);
            }
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        // Only data from a successful open is closed, and errors from closing are ignored.
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException e) {
                // nothing to do here
            }
        }
    }

    @Override
    public void cancel() {
        // nothing to do here
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Marks the data as coming from the device rather than a remote source.
        return DataSource.LOCAL;
    }

    public abstract T openData(Uri uri, ContentResolver resolver) throws FileNotFoundException;

    public abstract void closeData(T data) throws IOException;
}
