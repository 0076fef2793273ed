/*
 * Holds the EXIF entries of one directory, keyed by tag id, together with the directory's fixed
 * index and the offset of the next directory. Entries enter through addTag, which stamps each one
 * with this index. getTag, removeTag, getTags and equals all read or change that same map.
 */
package com.renratro.android.obfuscated;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.exif.Exify;

public class IfdDirectory {
    /**
     * getIndices returns this same array, not a copy.
     */
    public static final int[] INDICES = {0, 1, 2, 3, 4};
    public final int ifdIndex;
    public final Map<Short, ExifEntry> entries = new HashMap();
    /**
     * Starts at 0 and changes only through setNextOffset.
     */
    public int nextOffset = 0;

    public IfdDirectory(int i) {
        this.ifdIndex = i;
    }

    public static int[] getIndices() {
        return INDICES;
    }

    public ExifEntry getTag(short s) {
        return this.entries.get(Short.valueOf(s));
    }

    public void removeTag(short s) {
        this.entries.remove(Short.valueOf(s));
    }

    public int getNextOffset() {
        return this.nextOffset;
    }

    public int getTagCount() {
        return this.entries.size();
    }

    /**
     * Equal when the index and the tag counts match and every tag of the other equals the own tag
     * with the same id. Tags for which Exify.isOffsetTag is true are skipped.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Tag counts include offset tags, but the loop below skips their contents, so two
        // directories that differ only in offset tag values compare equal.
        if ((obj instanceof IfdDirectory) && ((IfdDirectory) obj).getIfdIndex() == this.ifdIndex && ((IfdDirectory) obj).getTagCount() == getTagCount()) {
            for (ExifEntry tag : ((IfdDirectory) obj).getTags()) {
                if (!Exify.isOffsetTag(tag.getTagId())) {
                    // ownTag is null when this directory has no tag with that id, and the
                    // comparison then runs against null.
                    ExifEntry ownTag = this.entries.get(tag.getTagId());
                    if (!tag.equals(ownTag)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public ExifEntry addTag(ExifEntry tag) {
        // The tag is stamped with this index before it is stored, so a tag taken from another
        // directory now reports this one. HashMap.put replaces any tag with the same id and
        // returns it, or null if there was none.
        tag.setIfd(this.ifdIndex);
        return this.entries.put(tag.getTagId(), tag);
    }

    public int getIfdIndex() {
        return this.ifdIndex;
    }

    public void setNextOffset(int i) {
        this.nextOffset = i;
    }

    public ExifEntry[] getTags() {
        // Copies the current values into a new array sized to the map, in HashMap iteration order,
        // so editing the array leaves the map unchanged.
        return this.entries.values().toArray(new ExifEntry[this.entries.size()]);
    }
}
