/*
 * Stand-in for the photo editor engine (no registry serves it): the source of a fragment shader,
 * from a raw resource or given as text.
 */
package com.renratro.android.obfuscated;

/**
 * The source as GL gets it: a {@code virtualMipMap2D#name#} line declares the texture
 * {@code texname} and its level rectangles {@code lodRectname}, and the {@code #ABSOLUTE} and
 * {@code #RELATIVE} marks of a uniform are dropped. The stand-in compiles no shader, so the
 * level lookup function itself is not written.
 */
public class FragmentShaderSource {
    /** Level rectangles a virtual mip-map declares; as many as a GlVirtualMipMapTexture has. */
    public static final int MIP_LEVELS = 8;

    private final int rawId;
    private final String text;

    public FragmentShaderSource(int rawId) {
        this.rawId = rawId;
        this.text = null;
    }

    public FragmentShaderSource(String text) {
        this.rawId = 0;
        this.text = text;
    }

    public String getSource() {
        String source = text != null ? text : VertexShaderSource.readRaw(rawId);
        return source
                .replaceAll("virtualMipMap2D#(\\w+)#", "uniform sampler2D tex$1;\nuniform ivec4 lodRect$1[" + MIP_LEVELS + "];\n")
                .replaceAll("#(ABSOLUTE|RELATIVE) ", "");
    }
}
