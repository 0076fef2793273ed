package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.FreeUpSpaceActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeCategoryActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeGroupedImagesActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.service.PreFetchOptimizeDataService;
import com.renratro.android.mediabackup.vault.ui.views.FreeUpSpaceCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The Optimize tab: a card with the space that backed-up media takes on the device, which opens
 * the free-up-space screen, and the image categories the cloud suggests cleaning up, each opening
 * its own screen. It shows what OptimizeStorageCache holds and redraws whenever the cache is
 * refreshed while the tab is shown.
 */
public class OptimizeFragment extends BaseFragment implements Observer {
    public FreeUpSpaceCardView freeUpSpaceCard;
    public CategoryAdapter categoryAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_optimize, container, false);
        freeUpSpaceCard = rootView.findViewById(R.id.optimize_free_up_space_card);
        freeUpSpaceCard.setOnClickListener(view -> openFreeUpSpace());
        RecyclerView categoryList = rootView.findViewById(R.id.optimize_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        OptimizeStorageCache.getInstance().deleteObserver(this);
    }

    /**
     * Shows what the cache holds and fetches it anew. Right after a push notification opened an
     * optimize screen, which fetches the results itself, this one fetch is skipped.
     */
    public void refresh() {
        OptimizeStorageCache cache = OptimizeStorageCache.getInstance();
        cache.addObserver(this);
        showResults();
        if (cache.isLaunchedFromNotification()) {
            cache.setLaunchedFromNotification(false);
        } else {
            PreFetchOptimizeDataService.enqueue();
        }
        Analytics2.trackScreen(getActivity(), UIEventScreen.OptimizeStorage);
    }

    /**
     * The tab stops following the cache until it is shown again.
     */
    public void onTabHidden() {
        OptimizeStorageCache.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        showResults();
    }

    public final void showResults() {
        if (getView() == null) {
            return;
        }
        OptimizeStorageCache cache = OptimizeStorageCache.getInstance();
        HashMap<String, Long> freeUpStats = cache.getFreeUpStats();
        // Until the stats are first counted the card shows progress; with nothing to remove it
        // shows the device's free space instead.
        if (freeUpStats == null) {
            freeUpSpaceCard.showLoading();
        } else {
            long freeUpSize = freeUpStats.get("PictureFreeUpSize") + freeUpStats.get("VideoFreeUpSize");
            if (freeUpSize > 0) {
                freeUpSpaceCard.showSpaceInfo(getActivity(), freeUpSize);
            } else {
                freeUpSpaceCard.showEmptyState(getActivity(), cache.getDeviceFreeSpace());
            }
        }
        categoryAdapter.setCategories(cache.getDescriptions());
    }

    public final void openFreeUpSpace() {
        HashMap<String, Long> freeUpStats = OptimizeStorageCache.getInstance().getFreeUpStats();
        Intent intent = new Intent(getActivity(), FreeUpSpaceActivity.class);
        // The screen takes the stats counted here; before they are counted it counts them itself,
        // as it does when opened from a push notification.
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", freeUpStats == null);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DeviceFreeUpSpaceMap", freeUpStats);
        startActivity(intent);
    }

    /**
     * Identical and similar images come in groups and open the grouped screen; the other
     * categories open as one list.
     */
    public final void openCategory(OptimizeStorageDescription description) {
        String tag = description.getTag();
        boolean grouped = getString(R.string.cta_optimize_storage_identical_images).equalsIgnoreCase(tag)
                || getString(R.string.cta_optimize_storage_similar_images).equalsIgnoreCase(tag);
        Intent intent = new Intent(getActivity(), grouped ? OptimizeGroupedImagesActivity.class : OptimizeCategoryActivity.class);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenTitle", description.getTitle());
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", false);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag", tag);
        startActivity(intent);
    }

    /**
     * One row per category: its title, image count and size, and its first thumbnails.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        public List<OptimizeStorageDescription> categories = new ArrayList<>();

        public void setCategories(List<OptimizeStorageDescription> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optimize_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            OptimizeStorageDescription description = categories.get(position);
            Context context = holder.itemView.getContext();
            holder.titleView.setText(description.getTitle());
            holder.detailsView.setText(context.getString(R.string.optimize_category_details,
                    description.getImageCount(), AppUtils.formatSize(context, description.getTotalSize())));
            // MediaFileAdapter marks the fourth thumbnail with the count of those not shown.
            Vector<MediaFile> thumbnails = new Vector<>();
            MediaFileGroup group = OptimizeStorageCache.getInstance().getGroup(description.getTag());
            if (group != null) {
                thumbnails.addAll(group.getFiles().subList(0, Math.min(4, group.getFiles().size())));
            }
            holder.thumbnailList.setAdapter(new MediaFileAdapter(context, thumbnails, description.getImageCount()));
            holder.itemView.setOnClickListener(view -> openCategory(description));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView detailsView;
        public final RecyclerView thumbnailList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.optimize_category_title);
            detailsView = itemView.findViewById(R.id.optimize_category_details);
            thumbnailList = itemView.findViewById(R.id.optimize_category_thumbnails);
            thumbnailList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
