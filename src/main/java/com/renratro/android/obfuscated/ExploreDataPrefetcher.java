package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the Explore data: fetches the server's tags into ExploreItemDatabase, and fills
 * ExploreCache with the device folders and the server tags, each holding the media files the media
 * database knows. Runs off the main thread.
 */
public class ExploreDataPrefetcher {
    private static final Logger logger = LoggerFactory.getLogger(ExploreDataPrefetcher.class);

    /**
     * The Explore tab's background refresh: fetches the server tags, rebuilds the cache and shows
     * it. An interrupt between the steps stops it.
     */
    public static void prefetch(Context context) {
        prefetchExploreData(context);
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        prefetchExploreCache(context);
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> ExploreCache.getInstance().notifyChanged());
    }

    /**
     * Fetches the tag categories from the server and stores them. Fails quietly (logged) when the
     * server can't be reached.
     */
    public static void prefetchExploreData(Context context) {
        try {
            AuthTokenHttpClient client = new AuthTokenHttpClient(context);
            String url = context.getString(R.string.explore_tags_api_url, (String) DeviceSetting.AccountId.getValue(context));
            ExploreItem[] categories = client.get(url, null, client.getHeaders(context),
                    new JsonResponseReader<>(ExploreItem[].class));
            if (categories != null) {
                ExploreItemDatabase.getInstance(context).saveExploreItems(Arrays.asList(categories));
            }
        } catch (Exception e) {
            logger.warn("Explore tags not fetched: %s", e.toString());
        }
    }

    /**
     * Builds the device folders and the server tags from the local databases and stores them in
     * the cache.
     */
    public static void prefetchExploreCache(Context context) {
        ExploreCache cache = ExploreCache.getInstance();
        cache.setLoading(true);
        try {
            cache.setData(new ExploreCache.ExploreData(loadDeviceFolders(context), loadServerTags(context)));
        } finally {
            cache.setLoading(false);
        }
    }

    /**
     * One group per folder name of the files on the device, by name, newest files first. A file
     * is keyed by its cloud id, or by its local id while it has none.
     */
    private static ExploreItem loadDeviceFolders(Context context) {
        List<MediaFile> files = MediaFileDao.getInstance(context).query(
                MediaFileDao.PATH + " IS NOT NULL AND " + MediaFileDao.FILE_STATE + " NOT IN (?, ?)",
                new String[]{String.valueOf(FileState.TRASHED.getOperationCode()),
                        String.valueOf(FileState.DELETED.getOperationCode())},
                MediaFileDao.FILE_CREATION_DATE + " DESC", false, false);
        Map<String, ExploreItem> folders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (MediaFile file : files) {
            File parent = new File(file.path).getParentFile();
            String name = parent != null ? parent.getName() : "";
            ExploreItem folder = folders.get(name);
            if (folder == null) {
                folder = new ExploreItem();
                folder.tagName = name;
                folder.displayName = name;
                folder.fileIds = new ArrayList<>();
                folders.put(name, folder);
            }
            String key = file.fileId != null ? file.fileId : String.valueOf(file.id);
            folder.fileIds.add(key);
            folder.setMediaFile(key, file);
        }
        ExploreItem root = new ExploreItem();
        root.tagName = context.getString(R.string.explore_tag_device_folders);
        root.displayName = context.getString(R.string.explore_device_folders);
        root.groups = new ArrayList<>(folders.values());
        return root;
    }

    /**
     * The stored categories, keeping only files the media database knows; tags left without
     * files are dropped.
     */
    private static List<ExploreItem> loadServerTags(Context context) {
        List<ExploreItem> categories = ExploreItemDatabase.getInstance(context).getExploreItems();
        List<String> fileIds = new ArrayList<>();
        for (ExploreItem category : categories) {
            addFileIds(category, fileIds);
            if (category.groups != null) {
                for (ExploreItem tag : category.groups) {
                    addFileIds(tag, fileIds);
                }
            }
        }
        Map<String, MediaFile> files = new HashMap<>();
        for (MediaFile file : MediaFileDao.getInstance(context).queryIn(MediaFileDao.FILE_ID, fileIds,
                MediaFileDao.FILE_CREATION_DATE + " DESC")) {
            files.put(file.fileId, file);
        }
        for (ExploreItem category : categories) {
            attachFiles(category, files);
            if (category.groups != null) {
                List<ExploreItem> tags = new ArrayList<>(category.groups.size());
                for (ExploreItem tag : category.groups) {
                    attachFiles(tag, files);
                    if (tag.hasFileIds()) {
                        tags.add(tag);
                    }
                }
                category.groups = tags.isEmpty() ? null : tags;
            }
        }
        return categories;
    }

    private static void addFileIds(ExploreItem item, List<String> fileIds) {
        if (item.fileIds != null) {
            fileIds.addAll(item.fileIds);
        }
    }

    /**
     * Keeps the item's file ids that have a media file, in the item's order, and sets those files.
     */
    private static void attachFiles(ExploreItem item, Map<String, MediaFile> files) {
        if (item.fileIds == null) {
            return;
        }
        List<String> known = new ArrayList<>(item.fileIds.size());
        for (String fileId : item.fileIds) {
            MediaFile file = files.get(fileId);
            if (file != null) {
                known.add(fileId);
                item.setMediaFile(fileId, file);
            }
        }
        item.fileIds = known.isEmpty() ? null : known;
    }
}
