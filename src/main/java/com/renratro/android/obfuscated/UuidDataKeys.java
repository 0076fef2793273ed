/*
 * Metadata directory named UUID whose tag map is the standard MP4 media tags plus two extra tags,
 * UUID at 0x385 and Data at 0x386.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.TagDescriptor;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

public class UuidDataKeys extends Mp4MediaDirectory {

    public static final Integer UUID_KEY = 0x385;

    public static final Integer DATA_KEY = 0x386;

    /**
     * Filled once in the static initializer and shared by every instance through getTagNameMap.
     */
    public static final HashMap<Integer, String> keyNames = new HashMap<>();

    static {
        Mp4MediaDirectory.addMp4MediaTags(keyNames);
        keyNames.put(UUID_KEY, "UUID");
        keyNames.put(DATA_KEY, "Data");
    }

    public UuidDataKeys() {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName() {
        return "UUID";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return keyNames;
    }
}
