/*
 * Shows the list of albums so the user can put a set of already chosen files into one of them. The
 * files come from the static setSelectedFiles before launch; with none, the screen finishes at
 * once. An AlbumsAdapter built with those files lists the albums, and this activity watches album
 * changes. Either an album created from exactly these files, or an update to the album recorded
 * through setAlbum, opens that album and closes this screen.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.obfuscated.AlbumsAdapter;
import com.renratro.android.obfuscated.AlbumsRefresh;
import com.renratro.android.obfuscated.Analytics2;

import java.util.Iterator;
import java.util.List;

public class AlbumSelectionActivity extends AppCompatActivity implements AlbumsRefresh.AlbumsObserver {
    public AlbumsAdapter adapter;
    /**
     * Static and shared with onAlbumChanged, which compares newly created albums against it.
     */
    public static List<MediaFile> selectedFiles;
    /**
     * Album recorded through setAlbum; only an Update to this album's id opens it.
     */
    public Album album;

    public static void setSelectedFiles(List<MediaFile> files) {
        selectedFiles = files;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_album_selection);
        // A null or empty selection finishes the screen right away.
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            TextView titleTextView = (TextView)this.findViewById(R.id.toolbar_title);
            View cancelButton = this.findViewById(R.id.toolbar_cancel_button);
            cancelButton.setOnClickListener((view) -> {
                this.onBackPressed();
            });
            cancelButton.setVisibility(View.VISIBLE);
            // Uses the singular title for one file and otherwise the plural title formatted with
            // the count, for example 4.
            titleTextView.setText(this.getString(selectedFiles.size() == 1 ? R.string.albums_add_item_title : R.string.albums_add_items_title, selectedFiles.size()));
            ((Toolbar.LayoutParams)titleTextView.getLayoutParams()).gravity = Gravity.START;
            this.findViewById(R.id.toolbar_left_button).setVisibility(View.GONE);
            this.findViewById(R.id.toolbar_center_button).setVisibility(View.GONE);
            this.findViewById(R.id.toolbar_right_button).setVisibility(View.GONE);
            RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.activity_album_selection_recycler_view);
            // The adapter receives the selected files along with the recycler view. Albums are
            // loaded before the adapter is attached.
            this.adapter = new AlbumsAdapter(this, UIEventScreen.AlbumList, recyclerView, false, selectedFiles);
            this.adapter.loadAlbums();
            recyclerView.setAdapter(this.adapter);
            // Removed again in onDestroy.
            AlbumsAdapter.addObserver(this);
            Analytics2.trackScreen(this, UIEventScreen.AlbumList);
        } else {
            this.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumsAdapter.removeObserver(this);
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public void onAlbumChanged(Album.Operation operation, Album changedAlbum) {
        // A newly created album is matched to this selection by file ids, ignoring order. Selected
        // ids 4 and 7 match an album holding 7 and 4, while an album holding 4 and 9, or holding
        // three files, is ignored.
        if (operation == Album.Operation.Create) {
            // Only an album created from exactly the selected files is opened
            List<MediaFile> mediaFiles = changedAlbum.getMediaFiles();
            if (mediaFiles.size() != selectedFiles.size()) {
                return;
            }

            Iterator findFirst = selectedFiles.iterator();

            // Each selected file must have its id present in the album; the first missing one ends
            // the check.
            while(findFirst.hasNext()) {
                MediaFile selectedFile = (MediaFile)findFirst.next();
                boolean foundFile = false;
                Iterator mediaIterator = mediaFiles.iterator();

                while(mediaIterator.hasNext()) {
                    MediaFile mediaFile = (MediaFile)mediaIterator.next();
                    if (selectedFile.id == mediaFile.id) {
                        foundFile = true;
                        break;
                    }
                }

                if (!foundFile) {
                    return;
                }
            }

            this.album = changedAlbum;
            this.openAlbumAndFinish();
        } else if (operation == Album.Operation.Update && this.album != null && this.album.id == changedAlbum.id) {
            this.openAlbumAndFinish();
        }

    }

    public final void openAlbumAndFinish() {
        // The static album is set before the start because AlbumViewActivity.onCreate throws when
        // it is null. The adapter is released before finishing.
        AlbumViewActivity.setAlbum(this.album);
        this.startActivity(new Intent(this, AlbumViewActivity.class));
        this.adapter.release();
        this.finish();
    }
}
