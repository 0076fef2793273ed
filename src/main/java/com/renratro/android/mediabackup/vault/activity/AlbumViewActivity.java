/*
 * Displays the files of a single album through the media fragment shell of
 * AbstractMediaFragmentActivity, supplying its layout, container and multi-select ids. The static
 * album is the single source for the toolbar title, the syncing indicator, analytics and the
 * fragment's adapter, and each reads it on demand. As an album observer, the activity swaps in
 * each new version of its album and refreshes the list.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.mediabackup.vault.ui.views.AlbumBottomView;
import com.renratro.android.obfuscated.AlbumsAdapter;
import com.renratro.android.obfuscated.AlbumsRefresh;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ConnectivityState;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaTypeMask;

import java.util.List;
import java.util.Objects;

/**
 * Shows the files of one album. The album is passed through the static setAlbum before launch and
 * cleared in onDestroy once the screen finishes.
 */
public class AlbumViewActivity extends AbstractMediaFragmentActivity implements AlbumsRefresh.AlbumsObserver {
    /**
     * Read by getTitleText, updateSyncingVisibility, onStart and the fragment adapter; replaced in
     * onAlbumChanged.
     */
    public static Album album;
    public View syncingView;

    public static void setAlbum(Album album) {
        AlbumViewActivity.album = album;
    }

    public static Album getAlbum() {
        return album;
    }

    /**
     * Returns the same static field as getAlbum.
     */
    public static Album getCurrentAlbum() {
        return album;
    }

    @Override
    public MediaListFragment createFragment() {
        return AlbumViewFragment.newInstance(this);
    }

    /**
     * Every finish, including a Delete change or the fragment's finishHost, sets the pending
     * return to the Albums tab and broadcasts CloseMultiSelect locally.
     */
    @Override
    public void finish() {
        super.finish();
        ConnectivityState.getInstance().setPending(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.renratro.android.mediabackup.vault.activity.action.CloseMultiSelect"));
    }

    @Override
    public String getTitleText() {
        return album.name;
    }

    // Shows the syncing indicator while the album still has files that are not available locally
    public final void updateSyncingVisibility() {
        // 0 and 8 are View.VISIBLE and View.GONE. Example: 10 file ids minus 2 pending local
        // removals leaves 8, so 6 local files show the indicator and 8 local files hide it.
        this.syncingView.setVisibility(album.fileIds.size() - album.fileRemoveLocalIds.size() > album.fileLocalIds.size() ? 0 : 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate, so no layout or fragment is built without an album.
        if (album == null) {
            throw new IllegalStateException("call AlbumViewActivity.setAlbum first!");
        } else {
            super.onCreate(savedInstanceState);
            // The add and trash actions are hidden in the multi-select bar.
            this.multiSelectView.getButtonAdd().setVisibility(8);
            this.multiSelectView.getButtonTrash().setVisibility(8);
            AlbumBottomView activityAlbumViewBottom = (AlbumBottomView)this.findViewById(R.id.activity_album_view_bottom);
            // The bottom view is set up with this activity once the layout exists.
            activityAlbumViewBottom.setup(this);
            this.syncingView = this.findViewById(R.id.activity_album_view_syncing);
            // Paired with removeObserver in onDestroy.
            AlbumsAdapter.addObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumsAdapter.removeObserver(this);
        // The static album is cleared when the screen finishes, so a later launch must call
        // setAlbum again or onCreate throws. A recreated screen keeps it.
        if (isFinishing()) {
            setAlbum((Album)null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracked on every start, with parameters derived from the album's current files, and the
        // syncing indicator is recomputed.
        Analytics2.trackScreen(this, UIEventScreen.AlbumDetails, FreeUpAnalyticsParams.fromMediaFiles(album.getMediaFiles()));
        this.updateSyncingVisibility();
    }

    @Override
    public void onAlbumChanged(Album.Operation operation, Album changedAlbum) {
        // Changes to other albums are ignored.
        if (album.id != changedAlbum.id) {
            return;
        }

        if (operation == Album.Operation.Delete) {
            // A deleted album closes the screen through finish, including its pending return and
            // broadcast.
            this.finish();
        } else {
            // The new album must be stored before the adapter refresh, because the adapter loads
            // its files through getAlbum.
            setAlbum(changedAlbum);
            this.updateToolbarState();
            this.mediaFragment.getAdapter().refresh();
            this.updateSyncingVisibility();
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_album_view;
    }

    @Override
    public int getContainerId() {
        return R.id.activity_album_view_frame;
    }

    @Override
    public int getMultiSelectId() {
        return R.id.activity_album_view_multi_select_view;
    }

    /**
     * Fragment listing the album's files; its selection arguments follow feature flags.
     */
    public static class AlbumViewFragment extends MediaListFragment {
        public static AlbumViewFragment newInstance(Activity activity) {
            return buildFragment(activity);
        }

        public static AlbumViewFragment buildFragment(Activity activity) {
            AlbumViewFragment fragment = new AlbumViewFragment();
            Bundle args = new Bundle(7);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, true));
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
            // Whether selection is enabled, and whether multi-select is restricted, are read from
            // boolean resources through FeatureFlags when the fragment is built.
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", FeatureFlags.isEnabled(activity, R.bool.media_image_selection_enabled));
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", FeatureFlags.isEnabled(activity, R.bool.media_image_selection_restrict_multi_select));
            args.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.AlbumDetails);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_album_view_toolbar);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public MediaAdapter createAdapter() {
            return new MediaAdapter(getActivity(), recyclerView, selectedItems) {
                @Override
                @NonNull
                public List<MediaFile> loadMediaFiles(@NonNull Context context) {
                    // Reads the static album on every load, so a refresh after onAlbumChanged
                    // shows the new file list.
                    return AlbumViewActivity.getAlbum().getMediaFiles();
                }

                @Override
                public boolean isRefreshable() {
                    // Not refreshable; updates arrive only through onAlbumChanged.
                    return false;
                }
            };
        }

        @Override
        public void finishHost() {
            // Finishes the host, which runs the finish side effects above; requireNonNull throws
            // when the fragment is detached.
            Objects.requireNonNull(this.getActivity()).finish();
        }
    }
}
