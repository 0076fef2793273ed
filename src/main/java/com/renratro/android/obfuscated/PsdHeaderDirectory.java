/*
 * Metadata directory for a PSD header. Tag ids 1 to 5 map to display names in a static table
 * shared by every instance. Each instance gets a PsdHeaderDescriptor bound to itself.
 */
package com.renratro.android.obfuscated;

import java.util.HashMap;

public class PsdHeaderDirectory extends MetadataDirectory {
    public static final HashMap<Integer, String> tagNames;

    static {
        HashMap<Integer, String> map = new HashMap<>();
        tagNames = map;
        map.put(1, "Channel Count");
        tagNames.put(2, "Image Height");
        tagNames.put(3, "Image Width");
        tagNames.put(4, "Bits Per Channel");
        tagNames.put(5, "Color Mode");
    }

    public PsdHeaderDirectory() {
        setDescriptor(new PsdHeaderDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }

    @Override
    public String getDirectoryName() {
        return "PSD Header";
    }
}
