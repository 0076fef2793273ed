package com.renratro.android.mediabackup.vault.model;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A user album as the server lists it: its cloud file ids, the local ids of those files found on
 * the device, and local ids waiting to be taken out. The album's media files are filled in
 * locally and are not part of the JSON.
 */
public class Album {

    /**
     * What happened to an album, as reported to album observers.
     */
    public enum Operation {
        Create,
        Update,
        Delete
    }

    public long id;
    public String name;
    public List<String> fileIds = new ArrayList<>();
    public List<Long> fileLocalIds = new ArrayList<>();
    public List<Long> fileRemoveLocalIds = new ArrayList<>();
    public transient List<MediaFile> mediaFiles = new ArrayList<>();

    /**
     * The stored list itself, so changes made through it change this album.
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
