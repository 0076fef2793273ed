package com.renratro.android.mediabackup.vault.model;

import android.view.View;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An Explore category or tag: a name, either sub-items (groups) or the cloud ids of its files,
 * and the media files found locally for those ids, kept in the order they were set.
 */
public class ExploreItem {

    /** How long a tap waits before its action runs, so the touch feedback can show. */
    private static final long CLICK_DELAY_MS = 150L;

    public String tagName;
    public String displayName;
    public boolean isPlaceHolder;
    public List<ExploreItem> groups;
    public List<String> fileIds;
    public transient Map<String, MediaFile> mediaFiles = new LinkedHashMap<>();

    public boolean hasSubItems() {
        return groups != null && !groups.isEmpty();
    }

    public boolean hasFileIds() {
        return fileIds != null && !fileIds.isEmpty();
    }

    public boolean hasMediaFiles() {
        return !mediaFiles.isEmpty();
    }

    /**
     * A new list of the item's media files.
     */
    public List<MediaFile> getMediaFiles() {
        return new ArrayList<>(mediaFiles.values());
    }

    /**
     * Adds the file under the given id, or replaces the one already there in its place.
     */
    public void setMediaFile(String fileId, MediaFile mediaFile) {
        mediaFiles.put(fileId, mediaFile);
    }

    public void removeMediaFile(String fileId) {
        mediaFiles.remove(fileId);
    }

    /**
     * Makes a tap on the view run the action a moment later on the main thread.
     */
    public static void setDelayedOnclickListener(View view, Runnable action) {
        view.setOnClickListener(v -> v.postDelayed(action, CLICK_DELAY_MS));
    }
}
