package com.renratro.android.obfuscated;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Makes the Gson instances the REST clients read and write JSON with.
 */
public final class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();

    private GsonProvider() {
    }

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    /**
     * A new Gson that leaves null fields out of written JSON.
     */
    public Gson create() {
        return new GsonBuilder().create();
    }
}
