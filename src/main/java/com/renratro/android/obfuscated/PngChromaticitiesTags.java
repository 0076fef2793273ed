/*
 * A metadata-extractor directory for PNG chromaticity values. Tag numbers 1 to 8 map to the x and
 * y names of the white point and the red, green and blue primaries, and a plain TagDescriptor
 * describes the values.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.HashMap;

public class PngChromaticitiesTags extends Directory {

    /**
     * Static, so every instance shares it; getTagNameMap returns this same mutable map, not a
     * copy.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        tagNames.put(1, "White Point X");
        tagNames.put(2, "White Point Y");
        tagNames.put(3, "Red X");
        tagNames.put(4, "Red Y");
        tagNames.put(5, "Green X");
        tagNames.put(6, "Green Y");
        tagNames.put(7, "Blue X");
        tagNames.put(8, "Blue Y");
    }

    public PngChromaticitiesTags() {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName() {
        return "PNG Chromaticities";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }

}
