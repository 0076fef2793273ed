package com.renratro.android.mediabackup.vault.constants;

import android.content.Context;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.MediaFileDao;
import com.renratro.android.obfuscated.MediaFileGroup;
import com.renratro.android.obfuscated.OptimizeStorageDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The optimize-storage results shared by the Optimize tab and its screens: per category tag the
 * matching media files and a description of them, the device's free-up stats and free space, and
 * the space cleaned up since the app started. Storing never notifies; observers are told through
 * refresh() and release(), which callers run on the main thread.
 */
public class OptimizeStorageCache extends Observable {
    private static OptimizeStorageCache instance;

    private final Map<String, MediaFileGroup> groups = new LinkedHashMap<>();
    private final Map<String, OptimizeStorageDescription> descriptions = new LinkedHashMap<>();
    private HashMap<String, Long> freeUpStats;
    private long deviceFreeSpace = -1;
    private long cleanedUpSize;
    private boolean launchedFromNotification;

    public static synchronized OptimizeStorageCache getInstance() {
        if (instance == null) {
            instance = new OptimizeStorageCache();
        }
        return instance;
    }

    /**
     * Replaces the categories with the server's results. Each result becomes one file group of its
     * tag, so a tag listed several times gets several groups. Ids that match no stored file, or a
     * file already trashed or deleted, are left out, and so are results left with no file.
     */
    public synchronized void update(Context context, List<ImageOptimizationInfo> results) {
        groups.clear();
        descriptions.clear();
        MediaFileDao dao = MediaFileDao.getInstance(context);
        for (ImageOptimizationInfo result : results) {
            ArrayList<MediaFile> files = new ArrayList<>();
            if (result.fileIds != null) {
                for (String fileId : result.fileIds) {
                    MediaFile file = dao.findById(fileId);
                    if (file != null && !file.isTrashed() && !file.isDeleted()) {
                        files.add(file);
                    }
                }
            }
            if (files.isEmpty()) {
                continue;
            }
            MediaFileGroup group = groups.get(result.tag);
            if (group == null) {
                group = new MediaFileGroup(true);
                group.setId(result.tag);
                group.setName(titleOf(context, result.tag));
                group.setFiles(new ArrayList<>());
                group.setFileGroups(new ArrayList<>());
                groups.put(result.tag, group);
            }
            group.getFiles().addAll(files);
            group.getFileGroups().add(files);
            group.setCount(group.getCount() + files.size());
            group.setTotalSize(group.getTotalSize() + AppUtils.totalFileSize(files));
        }
        for (MediaFileGroup group : groups.values()) {
            describe(group);
        }
    }

    /**
     * The files of a category, or null when the last results had none for this tag.
     */
    public synchronized MediaFileGroup getGroup(String tag) {
        return groups.get(tag);
    }

    public synchronized OptimizeStorageDescription getDescription(String tag) {
        return descriptions.get(tag);
    }

    /**
     * The categories in the order the server listed them.
     */
    public synchronized List<OptimizeStorageDescription> getDescriptions() {
        return new ArrayList<>(descriptions.values());
    }

    /**
     * Takes images the user kept out of the category's count and size; the description follows,
     * and a category left with none goes. The title is made again for the current locale.
     */
    public synchronized void updateKeptImages(Context context, String tag, int keptCount, long keptSize) {
        MediaFileGroup group = groups.get(tag);
        if (group == null) {
            return;
        }
        group.setName(titleOf(context, tag));
        group.setCount(Math.max(0, group.getCount() - keptCount));
        group.setTotalSize(Math.max(0L, group.getTotalSize() - keptSize));
        describeOrDrop(group);
    }

    /**
     * Takes deleted files out of every category that lists them, with their count and size; a
     * group left empty goes too.
     */
    public synchronized void removeFiles(Collection<MediaFile> files) {
        for (MediaFileGroup group : new ArrayList<>(groups.values())) {
            int removedCount = 0;
            long removedSize = 0;
            for (MediaFile file : files) {
                if (group.getFiles().remove(file)) {
                    removedCount++;
                    removedSize += file.fileSize;
                }
            }
            if (removedCount == 0) {
                continue;
            }
            Iterator<ArrayList<MediaFile>> fileGroups = group.getFileGroups().iterator();
            while (fileGroups.hasNext()) {
                ArrayList<MediaFile> fileGroup = fileGroups.next();
                fileGroup.removeAll(files);
                if (fileGroup.isEmpty()) {
                    fileGroups.remove();
                }
            }
            group.setCount(Math.max(0, group.getCount() - removedCount));
            group.setTotalSize(Math.max(0L, group.getTotalSize() - removedSize));
            describeOrDrop(group);
        }
    }

    /**
     * Photo and video counts and sizes that can be removed from the device, keyed as
     * FreeUpStatsLoader keys them; null until first loaded.
     */
    public synchronized HashMap<String, Long> getFreeUpStats() {
        return freeUpStats;
    }

    public synchronized void setFreeUpStats(HashMap<String, Long> freeUpStats) {
        this.freeUpStats = freeUpStats;
    }

    /**
     * Bytes free on the device's storage, or -1 until first measured.
     */
    public synchronized long getDeviceFreeSpace() {
        return deviceFreeSpace;
    }

    public synchronized void setDeviceFreeSpace(long deviceFreeSpace) {
        this.deviceFreeSpace = deviceFreeSpace;
    }

    public synchronized void addCleanedUpSize(long size) {
        cleanedUpSize += size;
    }

    public synchronized long getCleanedUpSize() {
        return cleanedUpSize;
    }

    /**
     * Set when a push notification opens an optimize screen, which fetches the results itself;
     * the Optimize tab then skips its next fetch.
     */
    public synchronized void setLaunchedFromNotification(boolean launchedFromNotification) {
        this.launchedFromNotification = launchedFromNotification;
    }

    public synchronized boolean isLaunchedFromNotification() {
        return launchedFromNotification;
    }

    /**
     * Tells the observers that the stored results changed.
     */
    public void refresh() {
        setChanged();
        notifyObservers();
    }

    /**
     * Ends a push screen's fetch: the flag is cleared and the observers get the new results.
     */
    public void release() {
        setLaunchedFromNotification(false);
        refresh();
    }

    private void describeOrDrop(MediaFileGroup group) {
        if (group.getCount() == 0) {
            groups.remove(group.getId());
            descriptions.remove(group.getId());
        } else {
            describe(group);
        }
    }

    private void describe(MediaFileGroup group) {
        descriptions.put(group.getId(), new OptimizeStorageDescription(group.getId(), group.getName(), group.getCount(), group.getTotalSize()));
    }

    private static String titleOf(Context context, String tag) {
        return context.getString(R.string.optimize_category_title, AppUtils.capitalize(tag));
    }
}
