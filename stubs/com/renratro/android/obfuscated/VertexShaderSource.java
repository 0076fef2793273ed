/*
 * Stand-in for the photo editor engine (no registry serves it): the source of a vertex shader,
 * read from a raw resource.
 */
package com.renratro.android.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class VertexShaderSource {
    private final int rawId;

    public VertexShaderSource(int rawId) {
        this.rawId = rawId;
    }

    public String getSource() {
        return readRaw(rawId);
    }

    /** The text of the raw resource [rawId]. */
    static String readRaw(int rawId) {
        try (InputStream in = AppContextHolder.getAppContext().getResources().openRawResource(rawId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
