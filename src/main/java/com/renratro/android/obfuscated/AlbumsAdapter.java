/*
 * Feeds a grid from albums read off the main thread, with cell 0 always the create tile, so album
 * i sits at cell i + 1. loadAlbums starts an AlbumLoadTask that reads AlbumDatabase and swaps in
 * the list; onAlbumChanged reloads, so any adapter registered through addObserver follows what
 * notifyObservers reports. The observer list is static and shared by every instance.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.AlbumItemSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.AlbumSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.AlbumViewActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Album;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The album tiles: a "New album" tile, then each album with its newest file, name and file count.
 * In browse mode (the Explore tab) a tap opens the album, and a new album is named here and then
 * filled in AlbumItemSelectionActivity. Otherwise (AlbumSelectionActivity) the selected files go
 * into the tapped album, or into a new one. Also keeps the album observers that AlbumsRefresh
 * tells about changes; an adapter that observes reloads its albums.
 */
public class AlbumsAdapter extends ExploreGridAdapter implements AlbumsRefresh.AlbumsObserver {
    /**
     * Outlives any single adapter; an observer stays listed until removeObserver is called. It is
     * a plain ArrayList with no locking.
     */
    private static final List<AlbumsRefresh.AlbumsObserver> observers = new ArrayList<>();

    public final UIEventScreen screen;
    public final boolean browseMode;
    /**
     * Used only when browseMode is false.
     */
    public final List<MediaFile> selectedFiles;
    public final AlbumsRefresh presenter;
    /**
     * Starts empty, so getCellCount gives 1 (just the create tile) before the first load.
     */
    public List<Album> albums = new ArrayList<>();
    public AlbumLoadTask loadTask;
    /**
     * Set when a load starts and cleared only in onPostExecute.
     */
    public boolean loading;

    public AlbumsAdapter(Activity activity, UIEventScreen screen, RecyclerView recyclerView, boolean browseMode,
                         List<MediaFile> selectedFiles) {
        super(activity, recyclerView);
        this.screen = screen;
        this.browseMode = browseMode;
        this.selectedFiles = selectedFiles;
        this.presenter = new AlbumsRefresh(activity, screen);
    }

    public static void addObserver(AlbumsRefresh.AlbumsObserver observer) {
        // contains uses equals, so an observer added twice is told only once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(AlbumsRefresh.AlbumsObserver observer) {
        observers.remove(observer);
    }

    /**
     * Main thread. Observers may remove themselves while being told.
     */
    public static void notifyObservers(Album.Operation operation, Album album) {
        // Iterates a copy, so an observer removing itself does not throw
        // ConcurrentModificationException.
        for (AlbumsRefresh.AlbumsObserver observer : new ArrayList<>(observers)) {
            observer.onAlbumChanged(operation, album);
        }
    }

    public AlbumLoadTask createLoadTask() {
        return new AlbumLoadTask();
    }

    /**
     * Reads the albums again, replacing a read still running.
     */
    public void loadAlbums() {
        // The earlier task is cancelled before the new one starts; loadTask then always refers to
        // the latest read.
        TaskCanceller.cancel(loadTask);
        loading = true;
        loadTask = createLoadTask();
        // THREAD_POOL_EXECUTOR runs the read without queuing behind other AsyncTasks on the
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onAlbumChanged(Album.Operation operation, Album album) {
        loadAlbums();
    }

    @Override
    public void release() {
        super.release();
        TaskCanceller.cancel(loadTask);
    }

    @Override
    public boolean isEmpty() {
        return albums.isEmpty();
    }

    @Override
    public int getCellCount() {
        // The extra cell is the create tile at index 0.
        return albums.size() + 1;
    }

    @Override
    public void bindCell(View cell, int index) {
        // Three albums give cells 0 to 3, and cell 3 shows albums.get(2).
        if (index > 0) {
            Album album = albums.get(index - 1);
            bindTile(cell, album.name, album.getMediaFiles());
            return;
        }
        ImageView thumbnail = cell.findViewById(R.id.adapter_explore_grid_thumbnail);
        thumbnail.setImageResource(android.R.drawable.ic_input_add);
        ((TextView) cell.findViewById(R.id.adapter_explore_grid_title)).setText(R.string.albums_create_tile);
        cell.findViewById(R.id.adapter_explore_grid_count).setVisibility(View.GONE);
    }

    @Override
    public void onCellClicked(int index) {
        if (index == 0) {
            askAlbumName();
            return;
        }
        Album album = albums.get(index - 1);
        if (browseMode) {
            // The album is handed over through a static setter before the activity starts, not
            // through the intent.
            AlbumViewActivity.setAlbum(album);
            activity.startActivity(new Intent(activity, AlbumViewActivity.class));
        } else {
            // The selection screen opens the album once the update for this album is reported.
            if (activity instanceof AlbumSelectionActivity) {
                ((AlbumSelectionActivity) activity).setAlbum(album);
            }
            presenter.addToAlbum(album, selectedFiles, UIEventAction.Add);
        }
    }

    /**
     * Asks for the new album's name; a blank name makes no album.
     */
    public final void askAlbumName() {
        EditText nameField = new EditText(activity);
        nameField.setHint(R.string.albums_create_hint);
        nameField.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.albums_create_title)
                .setView(nameField)
                .setNegativeButton(R.string.sync_dialog_button_cancel_text, null)
                .setPositiveButton(R.string.albums_create_button, (dialog, which) -> {
                    // trim makes a whitespace-only name count as blank.
                    String name = nameField.getText().toString().trim();
                    if (!name.isEmpty()) {
                        createAlbum(name);
                    }
                })
                .show();
    }

    public final void createAlbum(String name) {
        // Selection mode creates the album at once with the selected files. Browse mode only
        // passes the name on, to the screen where files are picked.
        if (!browseMode) {
            presenter.createAlbum(name, selectedFiles, UIEventAction.Create);
            return;
        }
        Analytics2.trackView(activity, UIView.CreateAlbum, screen);
        AlbumItemSelectionActivity.setSelection(null, null);
        Intent intent = new Intent(activity, AlbumItemSelectionActivity.class);
        // The receiving screens must read these extras under the same key strings.
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.AlbumTitle", name);
        intent.putExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", screen);
        intent.putExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiView", UIView.CreateAlbum);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.UiEventAction", UIEventAction.Create);
        activity.startActivity(intent);
    }

    /**
     * Reads the albums off the main thread; they arrive as one batch of progress, then as the
     * result.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Album, List<Album>> {
        @Override
        public List<Album> doInBackground(Void... params) {
            List<Album> result = AlbumDatabase.getInstance().getAlbums();
            // Publishing and then returning makes both onProgressUpdate and onPostExecute refresh.
            // The progress path copies the list, while the result is the list from the database
            // itself.
            publishProgress(result.toArray(new Album[0]));
            return result;
        }

        @Override
        public void onProgressUpdate(Album... values) {
            albums = new ArrayList<>(Arrays.asList(values));
            notifyDataSetChanged();
        }

        @Override
        public void onPostExecute(List<Album> result) {
            // The only place loading is cleared.
            loading = false;
            albums = result;
            notifyDataSetChanged();
        }
    }
}
