/*
 * Stand-in for the editor engine's file image request (the engine is not rebuilt): decodes the
 * image a file URI names.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class FileBitmapRequest extends BitmapRequest {
    public final Context context;
    public final String uri;

    public FileBitmapRequest(Context context, String uri, int level) {
        super(level);
        this.context = context;
        this.uri = uri;
    }

    @Override
    protected Bitmap decode(int level) {
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }

    @Override
    public String toString() {
        return uri;
    }
}
