/*
 * Models one media item tracked for cloud sync, mixing Gson-mapped server fields, device-local
 * state and Parcelable support. Its predicates derive status from fileState, fileOperation,
 * fileType, fileName and urlType, while equality and hashing rest on the local id alone. Fields
 * marked Expose(serialize = false) are only read from JSON and those marked deserialize = false
 * only written. writeToParcel and the Parcel constructor must keep the same field order, and only
 * a subset of fields crosses a Parcel.
 */
package com.renratro.android.home.sync.file.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.obfuscated.ParserArgument;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaFile implements Parcelable {


    /**
     * Rebuilds instances through the Parcel constructor, so that constructor's read order governs
     * what comes back.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
    /**
     * Suffix used both to recognise HEIC names and to form the alternate path that isOnDevice
     * probes.
     */
    public static final String EXT_HEIF = ".heif";
    /**
     * Sole basis of equals and hashCode, so two instances with the same id are equal whatever else
     * differs; new instances all start at 0 and so compare equal until an id is set.
     */
    public long id;
    public boolean isMotionPhoto;
    @Expose(serialize = false)
    public List<Part> parts;
    @Expose
    public FileLocation fileLocation;
    @Expose
    public List<String> tags;
    @Expose
    public long fileCreationDate;
    @Expose
    public String fileName;
    @Expose
    public FileState fileState;
    @Expose
    public String fileType;
    @Expose
    public long fileSize;
    @Expose
    public String fileId;
    @Expose
    public String fileFingerPrint;
    @Expose
    public String timeZone;
    @Expose
    public long timeDuration;
    @Expose
    public String linkedFileType;
    public long microVideoOffset;
    @Expose(serialize = false)
    public String locatorUrl;
    @Expose(serialize = false)
    public String completionUrl;
    @Expose(serialize = false)
    @SerializedName("completionheaders")
    public List<ParserArgument> completionHeaders;
    @Expose(serialize = false)
    public String errorMessage;
    @Expose(deserialize = false)
    public String assetId;
    @Expose(deserialize = false)
    public String customerId;
    @Expose(deserialize = false)
    public String deviceId;
    @Expose(deserialize = false)
    public String anchorId;
    @Expose(serialize = false)
    public String thumbUrl;
    @Expose(serialize = false)
    public long chunkSize;
    // This is device local path
    public String path;
    /**
     * The default constructor sets this to None, but the Parcel constructor leaves it null when
     * the written flag byte was 0.
     */
    public FileOperation fileOperation;
    public String urlType;
    public boolean thumbnailUploaded;
    public boolean originalMediaFileUploaded;
    @Expose(serialize = false)
    public List<ParserArgument> headers;
    @Expose(serialize = false)
    public List<ParserArgument> thumbHeaders;
    @Expose(serialize = false)
    public List<ParserArgument> thumbUploadHeaders;
    @Expose(serialize = false)
    public List<ParserArgument> downloadHeaders;
    @Expose(serialize = false)
    @SerializedName("linkedFileResponse")
    public List<LinkedMediaFile> linkedMediaFiles;


    /**
     * A fileId of abc gives thumbnail-abc.png; a null fileId is formatted as the text null.
     */
    public String getThumbnailFilename() {
        return String.format("thumbnail-%s.png", fileId);
    }


    public boolean isTrashed() {
        return fileState == FileState.TRASHED;
    }

    public boolean isLivePhoto() {
        return "LivePhoto".equals(linkedFileType);
    }

    /**
     * urlType is compared case-sensitively; PUT and GET both require locatorUrl, while POST
     * requires completionUrl instead.
     */
    public boolean isUrlForPut() {
        return (locatorUrl != null) && (urlType != null && urlType.equals("PUT"));
    }

    public boolean isUrlForPost() {
        return (completionUrl != null) && (urlType != null && urlType.equals("POST"));
    }

    public boolean isUrlForGet() {
        return (locatorUrl != null) && (urlType != null && urlType.equals("GET"));
    }

    public boolean isPending() {
        return fileState == FileState.PENDING;
    }

    public boolean isForDownload() {
        return fileOperation != null && fileOperation == FileOperation.Download;
    }

    public boolean isRestricted() {
        return fileState == FileState.RESTRICTED;
    }

    /**
     * PENDING always qualifies; INCOMPLETE qualifies only when a local copy still exists, which
     * costs a file-system check.
     */
    public boolean isForUpload() {
        return (fileState == FileState.PENDING) || (fileState == FileState.INCOMPLETE && isOnDevice());
    }

    /**
     * Queries the file system on each call; for a path ending photo.heic it checks that path first
     * and, only if it is missing, photo.heic.heif.
     */
    public boolean isOnDevice() {
        if (path == null) {
            return false;
        }
        // For HEIC files, also look for the path with a .heif suffix appended.
        return new File(path).exists() || isHeicFile() && new File(path + EXT_HEIF).exists();
    }

    /**
     * Duplicate status is encoded as this exact triple of null fileId, COMPLETE and None;
     * setAsDuplicate writes the same three values so this returns true afterwards.
     */
    public boolean isDuplicate() {
        return fileId == null && fileState == FileState.COMPLETE && fileOperation == FileOperation.None;
    }

    public void setAsDuplicate() {
        fileId = null;
        fileOperation = FileOperation.None;
        fileState = FileState.COMPLETE;
    }

    /**
     * Compares by id only, matching hashCode, so sets and maps treat same-id files as one entry.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof MediaFile) && id == ((MediaFile) o).id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    public boolean isOnCloud() {
        return fileState == FileState.COMPLETE;
    }

    public boolean isIncomplete() {
        return fileState == FileState.INCOMPLETE;
    }

    public boolean isPhoto() {
        return isPhoto(fileType);
    }

    /**
     * Prefix match against the photo media type's main type, so any subtype under it counts; a
     * null type is never a photo.
     */
    public static boolean isPhoto(String fileType) {
        return fileType != null && fileType.startsWith(MediaType.Photo.getMainType());
    }

    public boolean isVideo() {
        return fileType != null && fileType.startsWith(MediaType.Video.getMainType());
    }

    public boolean isDisplayable()  {
        return this.fileState == FileState.COMPLETE || this.fileState == FileState.PENDING;
    }

    public boolean isDeleted() {
        return fileState == FileState.DELETED;
    }

    /**
     * Suffix match on fileType only, so a type ending in gif matches while fileName is ignored.
     */
    public boolean isGif() {
        return fileType != null && fileType.endsWith("gif");
    }

    public boolean isQuicktimeVideo() {
        return fileType != null && fileType.equals("video/quicktime");
    }

    /**
     * Either the name suffix or the type suffix is enough; matching is case-sensitive, so a name
     * ending .HEIC is not recognised.
     */
    public boolean isHeicFile() {
        return (fileName != null && (fileName.endsWith(".heic") || fileName.endsWith(EXT_HEIF)))
                || (fileType != null && (fileType.endsWith("heic") || fileType.endsWith("heif")));
    }

    /**
     * Sets the offset, flag and linked type together; isLivePhoto compares against LivePhoto, so a
     * motion photo never reports as a live photo.
     */
    public void setAsMotionPhoto(long offset) {
        microVideoOffset = offset;
        isMotionPhoto = true;
        linkedFileType = "MotionPhoto";
    }

    @Override
    public String toString() {
        // The %S conversion prints fileOperation in upper case, unlike the other fields.
        return String.format(Locale.US, "id=%d fileId=%s fileName=%s filePath=%s fileState=%s" +
                        " fileOperation=%S size=%d chunkSize=%d fileType=%s urlType=%s," +
                        " thumbnailUploaded=%s",
                id, fileId, fileName, path, fileState, fileOperation, fileSize, chunkSize,
                fileType, urlType, thumbnailUploaded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(fileCreationDate);
        dest.writeString(fileType);
        dest.writeString(fileId);
        dest.writeString(fileFingerPrint);
        dest.writeLong(fileSize);

        if (fileState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(fileState.name());
        }

        dest.writeString(locatorUrl);
        dest.writeString(thumbUrl);
        dest.writeString(path);
        dest.writeLong(id);

        if (fileOperation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(fileOperation.name());
        }

        dest.writeString(urlType);
        dest.writeByte(thumbnailUploaded ? ((byte) 1) : ((byte) 0));

        dest.writeLong(timeDuration);
        dest.writeByte(originalMediaFileUploaded ? ((byte) 1) : ((byte) 0));
    }

    /**
     * Starts fileOperation at None so operation checks such as isDuplicate see a defined value.
     */
    public MediaFile() {
        fileOperation = FileOperation.None;
    }

    /**
     * Reads in exactly the order writeToParcel writes; it does not call the default constructor,
     * and valueOf throws IllegalArgumentException if a written name no longer matches an enum
     * constant.
     */
    public MediaFile(Parcel in) {

        this.fileName = in.readString();

        this.fileCreationDate = in.readLong();

        this.fileType = in.readString();

        this.fileId = in.readString();

        this.fileFingerPrint = in.readString();

        this.fileSize = in.readLong();

        if (in.readByte() == 1) {
            this.fileState = FileState.valueOf(in.readString());
        }

        this.locatorUrl = in.readString();
        this.thumbUrl = in.readString();
        this.path = in.readString();
        this.id = in.readLong();

        if (in.readByte() == 1) {
            this.fileOperation = FileOperation.valueOf(in.readString());
        }

        this.urlType = in.readString();
        this.thumbnailUploaded = (in.readByte() == 1);
        this.timeDuration = in.readLong();
        this.originalMediaFileUploaded = (in.readByte() == 1);
    }
}
