package com.renratro.android.mediabackup.vault.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.obfuscated.AlbumDatabase;
import com.renratro.android.obfuscated.AlbumListParser;
import com.renratro.android.obfuscated.AlbumsAdapter;
import com.renratro.android.obfuscated.AuthTokenHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the albums up to date: stores the server's album list (albums with changes made here are
 * kept as they are) and links album files to the media files now known on this device, then tells
 * the album observers (AlbumsAdapter.addObserver) of each album this added or changed. The server
 * step fails quietly (logged) when it can't be reached.
 */
public class AlbumSyncService extends JobIntentService {
    public static final Logger logger = LoggerFactory.getLogger(AlbumSyncService.class);

    public static void startSync(Context context) {
        enqueueWork(context.getApplicationContext(), AlbumSyncService.class,
                JobSchedulerIds.AlbumSyncService.getJobId(), new Intent());
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        List<Album> before = AlbumDatabase.getInstance().getAlbums();
        try {
            AuthTokenHttpClient client = new AuthTokenHttpClient(this);
            String url = getString(R.string.albums_api_url, (String) DeviceSetting.AccountId.getValue(this));
            List<Album> albums = client.get(url, null, client.getHeaders(this), new AlbumListParser());
            AlbumDatabase.getInstance().saveServerAlbums(albums);
        } catch (Exception e) {
            logger.warn("Albums not fetched: %s", e.toString());
        }
        AlbumDatabase.getInstance().resolveLocalIds();
        notifyChanges(before, AlbumDatabase.getInstance().getAlbums());
    }

    /**
     * On the main thread: Create for each album that is new, Update for each whose name or files
     * changed.
     */
    private static void notifyChanges(List<Album> before, List<Album> after) {
        Map<Long, Album> previous = new HashMap<>();
        for (Album album : before) {
            previous.put(album.id, album);
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (Album album : after) {
            Album old = previous.get(album.id);
            if (old == null) {
                mainHandler.post(() -> AlbumsAdapter.notifyObservers(Album.Operation.Create, album));
            } else if (!old.name.equals(album.name) || !old.fileIds.equals(album.fileIds)
                    || !old.fileLocalIds.equals(album.fileLocalIds)) {
                mainHandler.post(() -> AlbumsAdapter.notifyObservers(Album.Operation.Update, album));
            }
        }
    }
}
