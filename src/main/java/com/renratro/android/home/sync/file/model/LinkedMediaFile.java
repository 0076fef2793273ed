/*
 * Carries a linked file's download URL, type, size and headers; each field is marked for Gson to
 * read from JSON but not write to it.
 */
package com.renratro.android.home.sync.file.model;

import com.renratro.android.obfuscated.ParserArgument;
import com.google.gson.annotations.Expose;

import java.util.List;

public class LinkedMediaFile {
    @Expose(serialize = false)
    public String downloadUrl;
    @Expose(serialize = false)
    public String fileType;
    @Expose(serialize = false)
    public long fileSize;
    @Expose(serialize = false)
    public List<ParserArgument> downloadHeaders;
}
