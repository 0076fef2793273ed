package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.mediabackup.vault.service.AlbumSyncService;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the user's album changes: stores them in AlbumDatabase off the main thread, then, on the
 * main thread, reports the action, starts AlbumSyncService and tells the album observers
 * (AlbumsAdapter.addObserver) which album changed and how.
 */
public class AlbumsRefresh {

    /**
     * Hears about an album made, changed or deleted. Called on the main thread.
     */
    public interface AlbumsObserver {
        void onAlbumChanged(Album.Operation operation, Album album);
    }

    /** One thread for all screens, so album changes are stored in the order they were made. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;
    public final UIEventScreen screen;

    public AlbumsRefresh(Activity activity, UIEventScreen screen) {
        this.context = activity.getApplicationContext();
        this.screen = screen;
    }

    public void createAlbum(String name, List<MediaFile> files, UIEventAction action) {
        change(Album.Operation.Create, files, action, () -> AlbumDatabase.getInstance().createAlbum(name, files));
    }

    /**
     * Brings the given album up to date with the stored one, as AlbumSelectionActivity opens that
     * object once the update is reported.
     */
    public void addToAlbum(Album album, List<MediaFile> files, UIEventAction action) {
        change(Album.Operation.Update, files, action, () -> {
            Album stored = AlbumDatabase.getInstance().addFiles(album.id, files);
            album.fileIds = stored.fileIds;
            album.fileLocalIds = stored.fileLocalIds;
            album.fileRemoveLocalIds = stored.fileRemoveLocalIds;
            album.mediaFiles = stored.mediaFiles;
            return album;
        });
    }

    public void removeFromAlbum(Album album, List<MediaFile> files, UIEventAction action) {
        change(Album.Operation.Update, files, action, () -> AlbumDatabase.getInstance().removeFiles(album.id, files));
    }

    private void change(Album.Operation operation, List<MediaFile> files, UIEventAction action, Callable<Album> store) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Album album;
            try {
                album = store.call();
            } catch (Exception e) {
                throw new IllegalStateException("Album change not stored", e);
            }
            mainHandler.post(() -> {
                Analytics2.trackAction(context, action, screen, files, FreeUpAnalyticsParams.fromMediaFiles(files));
                AlbumSyncService.startSync(context);
                AlbumsAdapter.notifyObservers(operation, album);
            });
        });
    }
}
