package com.renratro.android.obfuscated;

import com.google.gson.annotations.Expose;

/**
 * A name and value pair: an HTTP header sent with a request or read from a response, or one the
 * server lists for a transfer URL.
 */
public class ParserArgument {
    @Expose
    private String name;
    @Expose
    private String value;

    public ParserArgument(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
