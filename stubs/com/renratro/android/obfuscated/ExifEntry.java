/*
 * Stand-in for the photo editor engine (no registry serves it): one EXIF tag of an IFD.
 */
package com.renratro.android.obfuscated;

import java.util.Arrays;

/**
 * An EXIF tag: its id, TIFF type, value count and value bytes (big-endian). Entries are equal when
 * all four are; the IFD they sit in is not compared.
 */
public class ExifEntry {
    private final short tagId;
    private final short type;
    private final int count;
    private final byte[] value;
    private int ifd;

    public ExifEntry(short tagId, short type, int count, byte[] value) {
        this.tagId = tagId;
        this.type = type;
        this.count = count;
        this.value = value;
    }

    public short getTagId() {
        return tagId;
    }

    public short getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public byte[] getValue() {
        return value;
    }

    public void setIfd(int ifd) {
        this.ifd = ifd;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExifEntry)) {
            return false;
        }
        ExifEntry other = (ExifEntry) obj;
        return tagId == other.tagId && type == other.type && count == other.count && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * tagId + type) + Arrays.hashCode(value);
    }
}
