package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A media list grouped into sections: each section is a header row followed by one thumbnail row
 * per file. Rows are {@link ViewHolderDelegate}s that make and bind their own holders; an
 * optional {@link ViewHolderBinder} row comes first. Files are loaded off the main thread by
 * loadMediaFiles (by default every displayable file on record, newest first) and grouped by
 * buildSections (by default per day). In selection mode, thumbnails are checked into
 * selectedItems, a list the owning fragment keeps; listeners hear of the mode, the selection and
 * each load.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] REFRESH_ACTIONS = {
            "com.renratro.android.home.intent.sync.action.SyncServiceCompleted",
            "com.renratro.android.home.intent.sync.action.ScanDone",
            "com.renratro.android.home.intent.sync.action.SyncItemDeleted"};

    protected final Activity activity;
    protected final RecyclerView recyclerView;
    protected final List<ViewHolderDelegate> selectedItems;
    protected final List<GalleryListener> galleryListeners = new ArrayList<>();
    protected final ViewTagTracker viewTagTracker = new ViewTagTracker();
    protected final ThumbnailLoader thumbnailLoader;

    /**
     * Opens the tapped thumbnail's file in the viewer, among the files in display order.
     */
    protected final View.OnClickListener thumbnailClickListener;
    /**
     * Starts selection mode with the pressed thumbnail checked, when long presses may.
     */
    protected final View.OnLongClickListener thumbnailLongClickListener;
    /**
     * Checks the tapped header's section, or unchecks it when all of it is checked.
     */
    protected final View.OnClickListener selectAllClickListener;
    /**
     * A tap on a header acts as its select button while selecting.
     */
    protected final View.OnClickListener headerClickListener;

    private final List<ViewHolderDelegate> rows = new ArrayList<>();
    private final Map<Integer, ViewHolderDelegate> delegatesByType = new HashMap<>();
    private List<MediaFile> files = new ArrayList<>();
    private final List<MediaFile> displayedFiles = new ArrayList<>();
    private ViewHolderBinder viewHolderBinder;
    private boolean selectionMode;
    private boolean metadataLoaded;
    private boolean longPressSelection = true;
    private LoadTask loadTask;
    private BroadcastReceiver refreshReceiver;

    public MediaAdapter(Activity activity, RecyclerView recyclerView, List<ViewHolderDelegate> selectedItems) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectedItems = selectedItems;
        thumbnailLoader = new ThumbnailLoader(activity);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.media_file_thumbnail_size);
        thumbnailLoader.setThumbnailSize(size, size);

        thumbnailClickListener = v -> {
            MediaFile file = (MediaFile) ((ViewHolderDelegate) v.getTag()).getId();
            openItem(new ArrayList<>(displayedFiles), displayedFiles.indexOf(file));
        };
        thumbnailLongClickListener = v -> {
            ViewHolderDelegate item = (ViewHolderDelegate) v.getTag();
            if (!longPressSelection || selectionMode) {
                return false;
            }
            enterSelection(true);
            if (!isDisabled((MediaFile) item.getId())) {
                setItemChecked(true, rows.indexOf(item));
            }
            return true;
        };
        selectAllClickListener = v -> {
            int position = rows.indexOf(v.getTag());
            if (position >= 0) {
                setSectionChecked(position, !isSectionSelected(position));
                notifyItemChanged(position);
            }
        };
        headerClickListener = v -> {
            if (selectionMode && allowsMultiSelect()) {
                selectAllClickListener.onClick(v);
            }
        };
    }

    // ---- loading

    /**
     * Every displayable file (backed up, or waiting for backup while on the device), excluding
     * files on their way to the trash, newest first. Runs off the main thread.
     */
    @NonNull
    public List<MediaFile> loadMediaFiles(@NonNull Context context) {
        String selection = "FileState IN (?, ?) AND FileOperation != ?";
        String[] args = {String.valueOf(FileState.COMPLETE.getOperationCode()), String.valueOf(FileState.PENDING.getOperationCode()),
                String.valueOf(FileOperation.Trash.getOperationCode())};
        List<MediaFile> files = new ArrayList<>();
        for (MediaFile file : MediaFileDao.getInstance(context).query(selection, args, "FileCreationDate DESC", false, false)) {
            if (AppUtils.isAvailableMedia(file)) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Groups the files by the day they were taken, newest day first; files within a day keep
     * newest first. Keys are the day labels, in display order.
     */
    public Map<String, List<MediaFile>> buildSections(List<MediaFile> list) {
        List<MediaFile> sorted = new ArrayList<>(list);
        Collections.sort(sorted, Comparator.comparingLong((MediaFile file) -> file.fileCreationDate).reversed());
        DateLabelFormatter formatter = new DateLabelFormatter(activity);
        Map<String, List<MediaFile>> sections = new LinkedHashMap<>();
        for (MediaFile file : sorted) {
            String label = formatter.formatDayLabel(file.fileCreationDate);
            List<MediaFile> section = sections.get(label);
            if (section == null) {
                section = new ArrayList<>();
                sections.put(label, section);
            }
            section.add(file);
        }
        return sections;
    }

    /**
     * Loads the files again in the background; a load still running is cancelled.
     */
    public void refresh() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask(activity.getApplicationContext());
        loadTask.executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
    }

    /**
     * Whether the list reloads itself when a sync, a media scan or a deletion changes the files
     * on record.
     */
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Shows the loaded files and tells the listeners how many there are. Runs on the main thread.
     */
    public void onFilesLoaded(List<MediaFile> files) {
        metadataLoaded = true;
        showFiles(files);
        for (GalleryListener listener : new ArrayList<>(galleryListeners)) {
            listener.onMediaLoaded(displayedFiles.size());
        }
        if (selectionMode) {
            notifySelectionChanged();
        }
    }

    /**
     * Drops the files from the list (and from the selection) without reloading.
     */
    public void removeItems(List<MediaFile> removed) {
        List<MediaFile> remaining = new ArrayList<>(files);
        remaining.removeAll(removed);
        onFilesLoaded(remaining);
    }

    /**
     * Registers for the changes that reload a refreshable list.
     */
    public void onStart() {
        if (!isRefreshable() || refreshReceiver != null) {
            return;
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : REFRESH_ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
    }

    public void onStop() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Stops loading and cancels the thumbnail loads.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        thumbnailLoader.release();
    }

    public boolean isMetadataLoaded() {
        return metadataLoaded;
    }

    public boolean hasItems() {
        return !displayedFiles.isEmpty();
    }

    /**
     * The files shown, in display order.
     */
    public List<MediaFile> getItems() {
        return displayedFiles;
    }

    // ---- rows

    /**
     * Shows the binder's row above the sections.
     */
    public void setViewHolderBinder(ViewHolderBinder binder) {
        viewHolderBinder = binder;
        showFiles(files);
    }

    public MediaItemDelegate createThumbnail(MediaFile mediaFile) {
        return new MediaItemDelegate(mediaFile, this::setItemChecked, viewTagTracker, thumbnailLoader, thumbnailClickListener, thumbnailLongClickListener);
    }

    public SectionHeaderDelegate createSectionHeader(String title) {
        return new SectionHeaderDelegate(title, selectAllClickListener, headerClickListener);
    }

    /**
     * The title of the section the row at position belongs to, or null above the first section.
     */
    public String getSectionTitle(int position) {
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof SectionHeaderDelegate) {
                return (String) rows.get(i).getId();
            }
        }
        return null;
    }

    /**
     * The thumbnail rows of the section whose header is at headerPosition.
     */
    public List<ViewHolderDelegate> getSectionItems(int headerPosition) {
        List<ViewHolderDelegate> items = new ArrayList<>();
        for (int i = headerPosition + 1; i < rows.size() && !(rows.get(i) instanceof SectionHeaderDelegate); i++) {
            items.add(rows.get(i));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        ViewHolderDelegate item = rows.get(position);
        delegatesByType.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return delegatesByType.get(viewType).createViewHolder(view, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.get(position).bindViewHolder(holder, position, this);
    }

    /**
     * Opens the viewer on files[index], swiping through all of files.
     */
    public void openItem(List<MediaFile> files, int index) {
        if (index < 0) {
            return;
        }
        SyncItemSwipeViewerActivity.mediaFiles = files;
        Intent intent = new Intent(activity, SyncItemSwipeViewerActivity.class);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", index);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.RemoveItemsDeletedFromDeviceFromUI", true);
        activity.startActivity(intent);
    }

    // ---- selection

    public void setGalleryListener(GalleryListener listener) {
        if (!galleryListeners.contains(listener)) {
            galleryListeners.add(listener);
        }
    }

    /**
     * Whether a long press on a thumbnail may start selection mode; startSelection always can.
     */
    public void setLongPressSelection(boolean enabled) {
        longPressSelection = enabled;
    }

    /**
     * Whether section headers offer to select their whole section.
     */
    public boolean allowsMultiSelect() {
        return true;
    }

    /**
     * A disabled file is dimmed and can't be selected.
     */
    public boolean isDisabled(MediaFile media) {
        return false;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void startSelection() {
        enterSelection(false);
    }

    /**
     * Leaves selection mode and empties the selection. Returns false when the list was not
     * selecting.
     */
    public boolean clearSelection() {
        if (!selectionMode) {
            return false;
        }
        selectionMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
        for (GalleryListener listener : new ArrayList<>(galleryListeners)) {
            listener.onSelectionCleared();
        }
        return true;
    }

    /**
     * Selects every file that can be selected, entering selection mode first.
     */
    public void selectAll() {
        enterSelection(false);
        for (ViewHolderDelegate item : rows) {
            if (item instanceof MediaItemDelegate && !isDisabled((MediaFile) item.getId()) && !selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void setItemChecked(boolean checked, int adapterPosition) {
        ViewHolderDelegate item = rows.get(adapterPosition);
        if (!checked) {
            selectedItems.remove(item);
        } else if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        notifyItemChanged(adapterPosition);
        for (int i = adapterPosition - 1; i >= 0; i--) {
            if (rows.get(i) instanceof SectionHeaderDelegate) {
                notifyItemChanged(i);
                break;
            }
        }
        notifySelectionChanged();
    }

    /**
     * Checks or unchecks every selectable file of the section whose header is at position.
     */
    public void setSectionChecked(int position, boolean isChecked) {
        List<ViewHolderDelegate> items = getSectionItems(position);
        for (ViewHolderDelegate item : items) {
            if (isDisabled((MediaFile) item.getId())) {
                continue;
            }
            if (!isChecked) {
                selectedItems.remove(item);
            } else if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        notifyItemRangeChanged(position + 1, items.size());
        notifySelectionChanged();
    }

    /**
     * A thumbnail is selected when it is in selectedItems; a header when every selectable file of
     * its section is.
     */
    public boolean isItemSelected(ViewHolderDelegate item) {
        if (item instanceof SectionHeaderDelegate) {
            return isSectionSelected(rows.indexOf(item));
        }
        return selectedItems.contains(item);
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    /**
     * The selected files, in the order they were picked.
     */
    public List<MediaFile> getSelectedItems() {
        List<MediaFile> selected = new ArrayList<>(selectedItems.size());
        for (ViewHolderDelegate item : new ArrayList<>(selectedItems)) {
            if (item.getId() instanceof MediaFile) {
                selected.add((MediaFile) item.getId());
            }
        }
        return selected;
    }

    private boolean isSectionSelected(int headerPosition) {
        if (headerPosition < 0) {
            return false;
        }
        boolean any = false;
        for (ViewHolderDelegate item : getSectionItems(headerPosition)) {
            if (isDisabled((MediaFile) item.getId())) {
                continue;
            }
            if (!isItemSelected(item)) {
                return false;
            }
            any = true;
        }
        return any;
    }

    private void enterSelection(boolean fromUser) {
        if (selectionMode) {
            return;
        }
        selectionMode = true;
        notifyDataSetChanged();
        for (GalleryListener listener : new ArrayList<>(galleryListeners)) {
            listener.onSelectionModeEntered(fromUser);
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        int count = getSelectedCount();
        for (GalleryListener listener : new ArrayList<>(galleryListeners)) {
            listener.onSelectionCountChanged(count, displayedFiles.size());
        }
    }

    /**
     * Rebuilds the rows from the files; selected files that are gone leave the selection.
     */
    private void showFiles(List<MediaFile> files) {
        this.files = new ArrayList<>(files);
        rows.clear();
        displayedFiles.clear();
        if (viewHolderBinder != null) {
            rows.add(viewHolderBinder);
        }
        for (Map.Entry<String, List<MediaFile>> section : buildSections(new ArrayList<>(this.files)).entrySet()) {
            rows.add(createSectionHeader(section.getKey()));
            for (MediaFile file : section.getValue()) {
                rows.add(createThumbnail(file));
                displayedFiles.add(file);
            }
        }
        selectedItems.retainAll(rows);
        notifyDataSetChanged();
    }

    /**
     * Runs loadMediaFiles in the background and hands the result to onFilesLoaded.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadTask extends AsyncTask<Void, Void, List<MediaFile>> {
        private final Context context;

        LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<MediaFile> doInBackground(Void... voids) {
            return loadMediaFiles(context);
        }

        @Override
        protected void onPostExecute(List<MediaFile> loaded) {
            onFilesLoaded(loaded);
        }
    }
}
