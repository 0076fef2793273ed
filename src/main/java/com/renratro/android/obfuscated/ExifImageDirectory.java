package com.renratro.android.obfuscated;

import java.util.HashMap;

/**
 * Describes tags specific to EXIF image files.
 *
 */
public class ExifImageDirectory extends Directory2
{
    /** The tag map. */
    public static final HashMap<Integer, String> tagNameMap = new HashMap();
    /**
     * Instantiates a new ExifImageDirectory.
     */
    public ExifImageDirectory()
    {
        // The descriptor formats this directory's tag values for display.
        setDescriptor(new ExifImageTagDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return tagNameMap;
    }

    @Override
    public String getName()
    {
        return "Exif Image";
    }

    /**
     * Fills the shared tag map once at class load, and every instance returns that same map.
     */
    static
    {
        Directory2.addTagNames(tagNameMap);
    }
}
