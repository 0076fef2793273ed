package com.renratro.android.home.sync.file.model;

import com.google.gson.annotations.Expose;

/**
 * One part of a multi-part upload, as the server hands it out: its number and the URL it goes to.
 */
public class Part {
    @Expose(serialize = false)
    public int partNumber;
    @Expose(serialize = false)
    public String url;
}
