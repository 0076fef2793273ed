/*
 * Holds a named, id-tagged group of media files, either as one flat list or as a list of sublists,
 * together with a count and a total size. count and totalSize are set on their own and are not
 * derived from the lists, so callers must keep them in step. Lists are stored and returned by
 * reference.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.ArrayList;

public class MediaFileGroup {
    public String id;
    public String name;
    public ArrayList<MediaFile> files;
    public ArrayList<ArrayList<MediaFile>> fileGroups;
    public int count;
    public long totalSize;
    /**
     * Final, so only the constructor sets it.
     */
    public final boolean enabled;

    public MediaFileGroup(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MediaFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<MediaFile> files) {
        this.files = files;
    }

    public void setFileGroups(ArrayList<ArrayList<MediaFile>> fileGroups) {
        this.fileGroups = fileGroups;
    }

    public ArrayList<ArrayList<MediaFile>> getFileGroups() {
        return fileGroups;
    }

    public int getCount() {
        return this.count;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Ignores its argument; isEnabled keeps returning the value given to the constructor.
     */
    public void setEnabled(boolean selected) {
        // The enabled state is fixed at construction.
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
