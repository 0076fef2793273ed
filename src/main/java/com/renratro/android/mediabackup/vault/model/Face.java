package com.renratro.android.mediabackup.vault.model;

/**
 * A face found in one file: the person it belongs to, the file, and where the face is in it.
 */
public class Face {
    public String peopleId;
    public String fileId;
    public String boundingBox;
    public String status;

    public Face(String peopleId, String fileId, String boundingBox, String status) {
        this.peopleId = peopleId;
        this.fileId = fileId;
        this.boundingBox = boundingBox;
        this.status = status;
    }
}
