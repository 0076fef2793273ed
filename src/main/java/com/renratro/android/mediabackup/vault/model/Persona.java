package com.renratro.android.mediabackup.vault.model;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A person recognised in the user's photos, shown as an Explore item. Besides the media files it
 * keeps the person's face in each file, keyed by cloud file id.
 */
public class Persona extends ExploreItem {
    public String peopleId;
    public String groupTagName;
    public String coverPhotoId;
    public String relationship;
    public transient Map<String, Face> faces = new HashMap<>();

    public Persona() {
    }

    public Persona(String peopleId, String displayName, String coverPhotoId) {
        this.peopleId = peopleId;
        this.displayName = displayName;
        this.coverPhotoId = coverPhotoId;
    }

    /**
     * The face in the file with the given cloud id, or null.
     */
    public Face getFace(String fileId) {
        return faces.get(fileId);
    }

    /**
     * Drops the file and this person's face in it.
     */
    public void removeFace(MediaFile file) {
        faces.remove(file.fileId);
        removeMediaFile(file.fileId);
    }

    public void removeFaces(List<MediaFile> files) {
        for (MediaFile file : files) {
            removeFace(file);
        }
    }
}
