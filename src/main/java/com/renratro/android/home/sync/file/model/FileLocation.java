package com.renratro.android.home.sync.file.model;

import com.google.gson.annotations.Expose;

/**
 * Where a photo or video was taken, in degrees. Sent with the file's metadata.
 */
public class FileLocation {
    @Expose
    public double lat;
    @Expose
    public double lon;
}
