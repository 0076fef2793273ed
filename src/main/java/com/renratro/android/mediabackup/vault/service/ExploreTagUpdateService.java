package com.renratro.android.mediabackup.vault.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.obfuscated.ExploreDataPrefetcher;
import com.renratro.android.obfuscated.ExploreItemDatabase;

/**
 * Brings the Explore tags up to date. With a file and its favorite flag (from the full-screen
 * viewer) it puts the file into the favorites category or takes it out, and broadcasts
 * FavoriteTagChanged; without (after a sync) it fetches the tags from the server. Either way it
 * then broadcasts ExploreCacheReset so the Explore tab rebuilds its data.
 */
public class ExploreTagUpdateService extends JobIntentService {

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        MediaFile file = intent.getParcelableExtra("com.renratro.android.mediabackup.vault.service.extra.ParcelableSyncItem");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        if (file != null && file.fileId != null
                && intent.hasExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag")) {
            boolean added = intent.getBooleanExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag", false);
            ExploreItem favorites = new ExploreItem();
            favorites.tagName = getString(R.string.explore_tag_favorites);
            favorites.displayName = getString(R.string.explore_display_name_favorites);
            if (added) {
                ExploreItemDatabase.getInstance(this).addFile(favorites, file.fileId);
            } else {
                ExploreItemDatabase.getInstance(this).removeFile(favorites.tagName, file.fileId);
            }
            Intent changed = new Intent("com.renratro.android.mediabackup.vault.service.action.FavoriteTagChanged");
            changed.putExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag", added);
            changed.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", file);
            broadcasts.sendBroadcast(changed);
        } else {
            ExploreDataPrefetcher.prefetchExploreData(this);
        }
        broadcasts.sendBroadcast(new Intent("com.renratro.android.mediabackup.vault.fragment.action.ExploreCacheReset"));
    }
}
