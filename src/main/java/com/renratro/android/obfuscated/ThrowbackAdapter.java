/*
 * Shows throwback items as a horizontal strip, each with a title and two round thumbnails.
 * attachToRecyclerView wires up the list, registers a local broadcast receiver and sizes the gaps.
 * loadThrowbacks fetches items on a one-thread executor, and onPostExecute swaps them in on the
 * main thread, reordered, then reports their count to the listener. A tap opens the item, and
 * removals heard from the viewer shrink or drop items. After release stops the executor,
 * loadThrowbacks does nothing.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.ThrowbackActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThrowbackAdapter extends RecyclerView.Adapter<ThrowbackAdapter.ThrowbackViewHolder> {
    private final Logger logger = LoggerFactory.getLogger(ThrowbackAdapter.class);
    private final ThumbnailLoader thumbnailLoader;

    /**
     * Has one thread, so load tasks run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final ViewTagTracker viewTracker;
    private final int maxItemCount;
    /**
     * Used as the initial list capacity, the sample count, in the margin math, and as the index
     * past the item whose right margin is zeroed.
     */
    private final int itemsPerRow;
    /**
     * Serves both as the square thumbnail side and as each item's width in updateItemWidth.
     */
    private final int itemSpacing;
    private final Context context;

    /**
     * Replaced by each successful load and shrunk in place by removeMediaFiles. getThrowbacks
     * hands out this same list, not a copy.
     */
    private List<ThrowbackItem> throwbacks;
    /**
     * Null until attachToRecyclerView. The phone branch of updateItemWidth reads its layout
     * params, so attachToRecyclerView must run first.
     */
    private RecyclerView recyclerView;
    private OnThrowbackSelectedListener listener;
    private int itemMargin;

    /**
     * Hears the viewer's removal of a file from a throwback while the strip is shown.
     */
    private final BroadcastReceiver removedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wraps the one MediaFile extra in a single-element list so removeMediaFiles can be
            // reused. The receiver is registered in attachToRecyclerView and unregistered in
            // release.
            removeMediaFiles(Collections.singletonList((MediaFile) intent.getParcelableExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem")));
        }
    };

    public ThrowbackAdapter(@NonNull Context context) {
        this.context = context;
        this.thumbnailLoader = new ThumbnailLoader(this.context);
        this.viewTracker = new ViewTagTracker();

        this.itemSpacing = context.getResources().getDimensionPixelOffset(2131166113);
        this.thumbnailLoader.setThumbnailSize(this.itemSpacing, this.itemSpacing);

        this.maxItemCount = context.getResources().getInteger(2131427383);
        this.itemsPerRow = context.getResources().getInteger(2131427384);

        this.throwbacks = new ArrayList<>(this.itemsPerRow);
        // Ids come from getItemId, which widens each item's hashCode to long, so two items with
        // equal hashCodes share an id.
        this.setHasStableIds(true);
    }

    public void loadThrowbacks() {
        // Once release has shut the executor down, a submit would be rejected with
        // RejectedExecutionException, so the call is dropped here instead.
        if (this.executor.isTerminated() || this.executor.isShutdown()) {
            return;
        }

        new LoadThrowbacksTask().executeOnExecutor(this.executor);
    }

    public void updateItemWidth() {
        Resources res = this.context.getResources();
        // Tablets use a fixed margin. Phones split the width left over, after the items and the
        // list's own side margins, evenly among all inner margins.
        if (AppVersions.isTablet(this.context)) {
            this.itemMargin = res.getDimensionPixelSize(2131166111);
        } else {
            int throbackWidth = itemsPerRow * this.itemSpacing;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.recyclerView.getLayoutParams();
            int padding = layoutParams.leftMargin + layoutParams.rightMargin;
            // Each gap between neighbours holds two margins, and the outer ends get none in
            // onBindViewHolder. Example: width 1080, 4 per row, spacing 200, side margins 20 + 20
            // gives (1080 - 800 - 40) / 6 = 40. Integer division drops any remainder. itemsPerRow
            // must be at least 2 here, or the divisor is 0 and the division throws.
            int numberMargins = (this.itemsPerRow - 1) * 2;
            this.itemMargin = (res.getDisplayMetrics().widthPixels - throbackWidth - padding) / numberMargins;
        }

        if (this.getItemCount() > 1) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.throwbacks.size();
    }

    @Override
    public long getItemId(int position) {
        return this.throwbacks.get(position).hashCode();
    }

    /**
     * shutdownNow interrupts a load in progress. After this call, loadThrowbacks returns at once.
     */
    public void release() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.removedReceiver);
        this.executor.shutdownNow();
        this.thumbnailLoader.release();
    }

    public List<ThrowbackItem> getThrowbacks() {
        return this.throwbacks;
    }

    @NonNull
    @Override
    public ThrowbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(2131558701, parent, false);
        return new ThrowbackViewHolder(view);
    }

    public final void applyBorderColor(ThrowbackViewHolder holder, @ColorRes int colorRes) {
        holder.imageView1.setBorderColor(this.context.getColor(colorRes));
        holder.imageView2.setBorderColor(this.context.getColor(colorRes));
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        RecyclerView.ItemAnimator animator = new ThrowbackItemAnimator();
        this.recyclerView.setItemAnimator(animator);

        // When a view is recycled, the ThumbnailBinder that onBindViewHolder left in its tag is
        // unbound before the view serves another item.
        this.recyclerView.setRecyclerListener(holder -> {
            if (holder instanceof ThrowbackViewHolder) {
                ThrowbackViewHolder viewHolder = (ThrowbackViewHolder) holder;
                if ((viewHolder.itemView.getTag() != null) && (viewHolder.itemView.getTag() instanceof ThumbnailBinder)) {
                    ((ThumbnailBinder) viewHolder.itemView.getTag()).unbind();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context,
                LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.removedReceiver,
                new IntentFilter("com.renratro.android.mediabackup.vault.activity.action.ItemRemovedFromThrowbackCollection"));
        this.updateItemWidth();
    }

    public void setListener(OnThrowbackSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * doInBackground runs on the adapter's executor thread, and onPostExecute runs on the main
     * thread, where the list and the notifications are changed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadThrowbacksTask extends AsyncTask<Void, Void, List<ThrowbackItem>> {
        @Override
        public List<ThrowbackItem> doInBackground(Void... voids) {
            // A null result means setup is not finished, and onPostExecute treats it like an empty
            // list.
            Boolean isSetUpCompleted = (Boolean) DeviceSetting.SetupCompleted.getValue(context);
            if (!isSetUpCompleted) {
                return null;
            }

            // Sample items are used only when their flag is set and the build is internal.
            // Otherwise the THROWBACKS flag decides, defaulting to isThrowbackFeatureEnabled, and
            // when that flag is off an empty list comes back.
            if (PreferenceFlags.getBoolean(PreferenceFlags.SAMPLE_THROWBACKS, false) && AppUtils.isInternalBuild()) {
                return ThrowbackRepository.getSampleThrowbacks(context, itemsPerRow);
            } else if (PreferenceFlags.getBoolean(PreferenceFlags.THROWBACKS, AppUtils.isThrowbackFeatureEnabled(context))) {
                return ThrowbackRepository.getThrowbacks(context, maxItemCount, itemsPerRow);
            }

            return Collections.emptyList();
        }

        @Override
        public void onPostExecute(List<ThrowbackItem> data) {
            // The listener hears 0, but items already shown are left in place.
            if (data == null || data.isEmpty()) {
                notifyListener(0);
                return;
            }

            getThrowbacks().clear();
            getThrowbacks().addAll(data);
            // reorderItems may return data itself, so the adapter can end up holding the task's
            // own list object.
            throwbacks = reorderItems(data);
            notifyDataSetChanged();
            notifyListener(getThrowbacks().size());
        }
    }

    public final void notifyListener(int throwbackCount) {
        if (this.listener != null) {
            this.listener.onItemSelected(throwbackCount);
        }
    }

    /**
     * If the first item has a relative ("ago") title, moves the first item without one to the front.
     */
    public final List<ThrowbackItem> reorderItems(@NonNull List<ThrowbackItem> data) {
        int len = data.size();
        if (len < 2) {
            return data;
        }

        // contains is case-sensitive and checks the title built for this context. Example: titles
        // "3 years ago", "1 year ago", "Last month", "2 years ago" find index 2 and give "Last
        // month", "3 years ago", "1 year ago", "2 years ago".
        if (!data.get(0).getTitle(this.context).contains("ago")) {
            return data;
        }

        int indexLastMonth = -1;

        for (int i = 1; i < len; i++) {
            if (!data.get(i).getTitle(this.context).contains("ago")) {
                indexLastMonth = i;
                break;
            }
        }

        if (indexLastMonth == -1) {
            return data;
        }

        // The input list is never changed; a new list is built only when an item moves.
        List<ThrowbackItem> newList = new ArrayList<>(len);
        newList.add(data.get(indexLastMonth));

        for (int i = 0; i < len; i++) {
            if (i == indexLastMonth) {
                continue;
            }

            newList.add(data.get(i));
        }

        return newList;
    }

    @Override
    public void onBindViewHolder(@NonNull ThrowbackViewHolder holder, int position) {
        ThrowbackItem item = this.throwbacks.get(position);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // With 4 per row and margin m, positions 0 to 3 get (0, m), (m, m), (m, m), (m, 0), and
        // any later position gets m on both sides.
        params.setMargins(position == 0 ? 0 : this.itemMargin, 0, position == this.itemsPerRow - 1 ? 0 : this.itemMargin, 0);
        holder.itemView.setLayoutParams(params);

        holder.itemView.setOnClickListener(clickedView -> {
            boolean isOffline = !NetworkUtils.isConnected(this.context);
            if (isOffline) {
                // While offline, the no-network dialog is shown as soon as one file is not on the device
                boolean anyNotOnDevice = false;
                for (MediaFile mediaFile : item.mediaFiles) {
                    if (!mediaFile.isOnDevice()) {
                        anyNotOnDevice = true;
                        break;
                    }
                }

                // If every file is on the device, including an item with no files, the click goes on
                // even while offline.
                if (anyNotOnDevice) {
                    // Showing the dialog ends the tap, leaving isNew, the border, analytics and
                    // navigation untouched.
                    DialogConfig dialogConfig = new DialogConfig();
                    dialogConfig.iconResId = 2131231000;
                    dialogConfig.headerText = this.context.getString(R.string.throwback_no_network_title);
                    dialogConfig.messageText = this.context.getString(R.string.throwback_no_network_message);
                    dialogConfig.okButtonText = this.context.getString(R.string.generic_dialog_okay);
                    DialogHost dialogHost = new DialogHost(this.context, null, dialogConfig);
                    dialogHost.show();
                    return;
                }
            }

            // The flag is cleared in memory at once and saved on a new thread, off the main
            // thread.
            if (item.isNew) {
                item.isNew = false;
                new Thread(() -> SyncTaskManager.getInstance().updateThrowback(item)).start();
            }

            applyBorderColor(holder, 2131099775);

            Analytics2.trackThrowbackOpened(clickedView.getContext(), item, this.throwbacks.size(), UIEventScreen.Gallery, false);

            // Exactly one file opens the swipe viewer at index 0, and zero or several files open
            // ThrowbackActivity. Both branches hand data over through static fields set just
            // before startActivity. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that
            // is not an Activity.
            if (item.mediaFiles.size() == 1) {
                Intent intent = new Intent(context, SyncItemSwipeViewerActivity.class);
                SyncItemSwipeViewerActivity.mediaFiles = item.mediaFiles;
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", 0);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayDownloadButton", true);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayShareButton", true);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayEditButton", true);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.ShowCount", false);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.Source", false);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.RemoveItemsDeletedFromDeviceFromUI", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } else {
                Intent intent = new Intent(this.context, ThrowbackActivity.class);
                ThrowbackActivity.setThrowback(item);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        });

        holder.titleView.setText(item.getTitle(this.context));
        applyBorderColor(holder, item.isNew ? 2131099848 : 2131099775);

        ThumbnailBinder thumbnailBinder = new ThumbnailBinder(item.mediaFiles,
                holder.imageView1, holder.imageView2, true,
                this.context.getResources().getInteger(2131427382));

        thumbnailBinder.bind();
        holder.itemView.setTag(thumbnailBinder);

        this.viewTracker.track(holder.itemView, holder.getAdapterPosition());
    }

    public void removeMediaFiles(List<MediaFile> removedMediaFiles) {
        // index is the item's position in the list as it stands now, and it is not advanced after
        // a removal because later items shift down. Example: with A, B, C, if B loses its last
        // file it is removed at 1, and C is then reported at 1.
        int index = 0;
        Iterator<ThrowbackItem> iterator = this.throwbacks.iterator();
        while (iterator.hasNext()) {
            ThrowbackItem item = iterator.next();
            boolean isThrowbackItemModified = false;
            for (MediaFile removedMedia : removedMediaFiles) {
                // Every removed file is tried against every item, so one file can change several
                // items.
                if (item.removeMediaFile(removedMedia)) {
                    this.logger.info("media file [" + removedMedia.fileId + "] is removed. Removing from throwback");
                    isThrowbackItemModified = true;
                }
            }

            if (isThrowbackItemModified) {
                new Thread(() -> SyncTaskManager.getInstance().updateThrowback(item)).start();
                if (item.mediaFiles.isEmpty()) {
                    this.logger.info("Throwback [" + item.getId() + "] is empty. Removing from panel");
                    iterator.remove();
                    notifyItemRemoved(index);
                    continue;
                } else {
                    notifyItemChanged(index);
                }
            }
            index++;
        }

        // Also true when the list was already empty before the call, so the listener may hear 0
        // again.
        if (this.throwbacks.isEmpty()) {
            this.notifyListener(0);
        }
    }

    public static class ThrowbackViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CircleImageView imageView1, imageView2;

        ThrowbackViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.throwback_item_title);
            this.imageView1 = view.findViewById(R.id.throwback_item_image_1);
            this.imageView2 = view.findViewById(R.id.throwback_item_image_2);
        }
    }

    public interface OnThrowbackSelectedListener {
        void onItemSelected(int throwbackCount);
    }
}
