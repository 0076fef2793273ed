package com.renratro.android.obfuscated;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.home.sync.file.MediaType;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reaches media through the media store, as scoped storage requires: the content URI of a file
 * path and the content behind a URI.
 */
public class MediaUriResolver {

    /**
     * The media store URI of the file at path in the table of the media type, or null when the
     * media store has no row for it.
     */
    public Uri getMediaUri(Context context, String path, MediaType mediaType) {
        Cursor cursor = context.getContentResolver().query(mediaType.getUri(),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(mediaType.getUri(), cursor.getLong(0));
            }
            return null;
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * Opens the content at the URI; a null URI (no media store row) counts as a missing file.
     */
    public InputStream openInputStream(Uri uri, Context context) throws FileNotFoundException {
        if (uri == null) {
            throw new FileNotFoundException("No media store entry");
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
