package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;

import java.util.List;

/**
 * The groups of one Explore item as tiles: a tag or folder shows its newest file, a person their
 * face; each with its name and file count. A tap opens the group. The groups are read from the
 * item each time, so changes the host makes to them show after a notify.
 */
public class GridAdapter extends ExploreGridAdapter {
    public final CoverImageLoader coverImageLoader;

    public GridAdapter(Activity activity, RecyclerView recyclerView, ExploreItem exploreItem) {
        super(activity, recyclerView);
        this.rootItem = exploreItem;
        this.coverImageLoader = new CoverImageLoader(activity);
        coverImageLoader.resize(cellSize, cellSize);
    }

    /**
     * Lays the list out for this adapter and shows the item's current groups.
     */
    public void prepareLayout() {
        updateLayout();
    }

    @Override
    public void release() {
        super.release();
        coverImageLoader.release();
    }

    @Override
    public void bindCell(View cell, int index) {
        bindGroup(cell, rootItem.groups.get(index), thumbnailLoader, coverImageLoader);
    }

    @Override
    public void onCellClicked(int index) {
        openGroup(activity, rootItem.groups.get(index));
    }

    /**
     * Fills a tile or row that has the adapter_explore_grid_* views.
     */
    public static void bindGroup(View view, ExploreItem group, ThumbnailLoader thumbnailLoader, CoverImageLoader coverImageLoader) {
        Context context = view.getContext();
        ImageView image = view.findViewById(R.id.adapter_explore_grid_thumbnail);
        TextView title = view.findViewById(R.id.adapter_explore_grid_title);
        List<MediaFile> files = group.getMediaFiles();
        if (group instanceof Persona) {
            Persona persona = (Persona) group;
            title.setText(TextUtils.isEmpty(persona.displayName) ? context.getString(R.string.add_name)
                    : NameFormatter.format(persona.displayName));
            Face face = persona.getFace(persona.coverPhotoId);
            if (face == null && !persona.faces.isEmpty()) {
                face = persona.faces.values().iterator().next();
            }
            if (face != null) {
                coverImageLoader.bind(face, image);
            } else {
                image.setImageResource(R.color.placeholder_grey);
            }
        } else {
            title.setText(group.displayName);
            if (files.isEmpty()) {
                image.setImageResource(R.color.placeholder_grey);
            } else {
                thumbnailLoader.load(files.get(0), image);
            }
        }
        TextView count = view.findViewById(R.id.adapter_explore_grid_count);
        count.setVisibility(View.VISIBLE);
        count.setText(context.getResources().getQuantityString(R.plurals.explore_item_count, files.size(), files.size()));
    }

    /**
     * Opens a person's photos, or the group's own screen.
     */
    public static void openGroup(Context context, ExploreItem group) {
        if (group instanceof Persona) {
            AppUtils.openPersonItem(context, (Persona) group, null);
        } else {
            AppUtils.openExploreItem(context, group, null);
        }
    }
}
