/*
 * Shows the sub-groups of one explore category held in the static exploreItem, which callers must
 * set through setExploreItem before starting the activity, since onCreate finishes at once when it
 * is null. When the category has groups, a grid adapter is attached and a radio group swaps
 * between grid and list adapters over the same RecyclerView; otherwise an education header chosen
 * by the category's tag is shown and setup stops. Two local broadcast receivers then edit the
 * shared groups list in place as files are deleted or updated and as whole groups are removed,
 * notifying whichever adapter is attached and closing the screen once no group is left.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.obfuscated.GridAdapter;
import com.renratro.android.obfuscated.ListAdapter;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ConnectivityState;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExploreGroupActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any one activity instance; both receivers remove from and edit its
     * groups list directly rather than a copy.
     */
    public static ExploreItem exploreItem;

    public ExploreSyncReceiver exploreSyncReceiver;
    public RadioGroup viewSwitch;
    public RecyclerView recyclerView;
    public ListAdapter listAdapter;
    public GridAdapter gridAdapter;
    public BroadcastReceiver itemRemovedReceiver;

    /**
     * Used by the receivers to reach the enclosing activity's list; they then call getAdapter, so
     * notifications go to whichever adapter, grid or list, is attached when the broadcast arrives.
     */
    public static RecyclerView getRecyclerView(ExploreGroupActivity activity) {
        return activity.recyclerView;
    }

    public static ExploreItem getExploreItem() {
        return exploreItem;
    }

    public static void setExploreItem(ExploreItem exploreItem) {
        ExploreGroupActivity.exploreItem = exploreItem;
    }

    /**
     * Keeps the groups of exploreItem in step with sync broadcasts: a deleted file is removed from
     * every group that lists it, and an updated file replaces the stored MediaFile in every such
     * group.
     */
    public class ExploreSyncReceiver extends BroadcastReceiver {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onReceive(Context context, Intent intent) {
            List<MediaFile> syncItems = null;

            try {
                // A true boolean under the list key means the payload is a list; otherwise the
                // single item is wrapped in a one-element list so both cases share the loops
                // below.
                if (intent.getBooleanExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItemList", false)) {
                    syncItems = intent.getParcelableArrayListExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem");
                } else {
                    syncItems = new ArrayList<>(1);
                    syncItems.add((MediaFile) intent.getParcelableExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem"));
                }
            } catch (ClassCastException e) {
                // Ignore
            }

            // A cast failure above leaves syncItems null or, on the single-item path, an empty
            // list, so such a broadcast is ignored.
            if (syncItems != null && !syncItems.isEmpty()) {
                if ("com.renratro.android.home.intent.sync.action.SyncItemDeleted".equals(intent.getAction())) {
                    for (MediaFile syncItem : syncItems) {
                        // position counts only the groups kept so far, so it is the group's index
                        // in the adapter after earlier removals in this pass. Example: groups A,
                        // B, C with B emptied; A is kept at 0, B is removed and notified at 1, and
                        // C is then kept at 1.
                        int position = 0;
                        Iterator<ExploreItem> iterator = getExploreItem().groups.iterator();
                        while (iterator.hasNext()) {
                            ExploreItem item = iterator.next();
                            if (item.fileIds.contains(syncItem.fileId)) {
                                item.fileIds.remove(syncItem.fileId);
                                item.removeMediaFile(syncItem.fileId);
                            }
                            // This check runs for every group, not only those that held the
                            // deleted file, so any group left with no file IDs is dropped in the
                            // same pass.
                            if (!item.hasFileIds()) {
                                iterator.remove();
                                if (getRecyclerView(ExploreGroupActivity.this).getAdapter() != null) {
                                    getRecyclerView(ExploreGroupActivity.this).getAdapter().notifyItemRemoved(position);
                                }
                            } else {
                                position++;
                            }
                        }

                    }

                    // With no groups left there is nothing to list, so the screen closes.
                    if (getExploreItem().groups.isEmpty()) {
                        finish();
                        return;
                    }
                } else if ("com.renratro.android.home.intent.sync.action.SyncItemUpdated".equals(intent.getAction())) {
                    for (MediaFile item : syncItems) {
                        Iterator<ExploreItem> iterator = getExploreItem().groups.iterator();
                        // Here position advances for every group because nothing is removed, so it
                        // always equals the group's index; every group containing the file is
                        // refreshed, not only the first.
                        int position = 0;
                        while (iterator.hasNext()) {
                            ExploreItem exploreItem = iterator.next();
                            if (exploreItem.fileIds.contains(item.fileId)) {
                                exploreItem.setMediaFile(item.fileId, item);
                                if (getRecyclerView(ExploreGroupActivity.this).getAdapter() != null) {
                                    getRecyclerView(ExploreGroupActivity.this).getAdapter().notifyItemChanged(position);
                                }
                            }
                            position++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one screen event with two properties: source, taken from the checked radio button, and
     * advancedProperties, a JSON string. For a category tagged Places with groups Paris and Rome
     * the JSON is {"exploreCategory":["Places"],"exploreSubCategory":["Paris","Rome"]}. Called
     * after the first grid is attached and after every view switch.
     */
    public final void trackExploreSubCategory() {
        Map<String, String> analyticsProperties = new HashMap<>(2);
        JsonArray array = new JsonArray();
        array.add(exploreItem.tagName);
        JsonObject tagsJson = new JsonObject();
        tagsJson.add("exploreCategory", array);
        array = new JsonArray();
        for (ExploreItem item : exploreItem.groups) {
            array.add(item.tagName);
        }
        analyticsProperties.put("source", viewSwitch.getCheckedRadioButtonId() ==
                R.id.activity_explore_group_switch_grid ? "ExploreGridView" :
                "ExploreListView");
        tagsJson.add("exploreSubCategory", array);

        analyticsProperties.put("advancedProperties", tagsJson
                .toString());
        Analytics2.trackScreen(this, UIEventScreen.ExploreSubCategory, analyticsProperties);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_group);

        // Without the static item set by the caller there is nothing to show, so the screen closes
        // before any views are looked up.
        if (exploreItem == null) {
            finish();
            return;
        }

        viewSwitch = findViewById(R.id.activity_explore_group_switch);
        recyclerView = findViewById(R.id.activity_explore_group_main_recycler_view);
        View emptyView = findViewById(R.id.activity_explore_group_empty_view);
        View gridView = findViewById(R.id.activity_explore_group_main);

        ImageButton backButton = findViewById(R.id.action_bar_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());

        findViewById(R.id.action_bar_menu_button).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.action_bar_title)).setText(exploreItem.displayName);

        // Loaded once and replayed on the RecyclerView at every switch.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_switch_animation);
        viewSwitch.setOnCheckedChangeListener((radioGroup, switchChangeId) -> {

            recyclerView.startAnimation(animation);

            if (switchChangeId == R.id.activity_explore_group_switch_list) {
                // The list adapter is built on the first switch to list and reused afterwards; the
                // grid adapter is the one created further down in onCreate, and each adapter gets
                // prepareLayout before it is attached.
                if (listAdapter == null) {
                    listAdapter = new ListAdapter(this, recyclerView, exploreItem);
                }
                listAdapter.prepareLayout();
                recyclerView.setAdapter(listAdapter);
            } else {
                gridAdapter.prepareLayout();
                recyclerView.setAdapter(gridAdapter);
            }
            trackExploreSubCategory();
        });

        // A placeholder item, or one with no groups, gets an education header instead of the grid;
        // the header is picked by comparing the tag name with four string resources, and a tag
        // matching none leaves the layout's own header and sends no screen event.
        if (exploreItem.isPlaceHolder || exploreItem.groups == null || exploreItem.groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            ImageView headerImage = (ImageView) findViewById(R.id.activity_explore_group_header_empty_image);
            TextView headerTitle = (TextView) findViewById(R.id.activity_explore_group_header_empty_title);
            TextView headerMessage = (TextView) findViewById(R.id.activity_explore_group_header_empty_message);

            if (getString(R.string.explore_tag_location).equals(exploreItem.tagName)) {
                headerImage.setImageResource(R.drawable.explore_item_education_location);
                headerTitle.setText(R.string.explore_item_location_title);
                headerMessage.setText(R.string.explore_item_location_message);
                Analytics2.trackScreen(this, UIEventScreen.ExplorePlacesEducation);
            } else if (getString(R.string.explore_tag_holiday).equals(exploreItem.tagName)) {
                headerImage.setImageResource(R.drawable.explore_item_education_holidays);
                headerTitle.setText(R.string.explore_item_holiday_title);
                headerMessage.setText(R.string.explore_item_holiday_message);
                Analytics2.trackScreen(this, UIEventScreen.ExploreHolidaysEducation);
            } else if (getString(R.string.explore_tag_videos).equals(exploreItem.tagName)) {
                headerImage.setImageResource(R.drawable.explore_item_education_videos);
                headerTitle.setText(R.string.explore_item_video_title);
                headerMessage.setText(R.string.explore_item_video_message);
                Analytics2.trackScreen(this, UIEventScreen.ExploreVideoEducation);
            } else if (getString(R.string.explore_tag_selfies).equals(exploreItem.tagName)) {
                headerImage.setImageResource(R.drawable.explore_item_education_selfies);
                headerTitle.setText(R.string.explore_item_selfie_title);
                headerMessage.setText(R.string.explore_item_selfie_message);
                Analytics2.trackScreen(this, UIEventScreen.ExploreSelfieEducation);
            }

            // Returning here skips both adapters and both receivers, which is why onDestroy checks
            // each one for null.
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        gridAdapter = new GridAdapter(this, recyclerView, exploreItem);
        gridAdapter.prepareLayout();
        recyclerView.setAdapter(gridAdapter);
        trackExploreSubCategory();

        exploreSyncReceiver = new ExploreSyncReceiver();

        // Both sync actions go to one receiver, which tells them apart by the intent's action.
        IntentFilter filter = new IntentFilter("com.renratro.android.home.intent.sync.action.SyncItemUpdated");
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncItemDeleted");

        LocalBroadcastManager.getInstance(this).registerReceiver(exploreSyncReceiver, filter);

        // Removes only the first group whose tagName equals the broadcast tag and notifies its
        // index; a missing tag returns at once, and a tag matching no group leaves the list
        // unchanged apart from the empty check.
        itemRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tag = intent.getStringExtra(
                        "com.renratro.android.mediabackup.vault.activity.extra.ExploreTag");
                if (tag == null) {
                    return;
                }

                int position = 0;
                Iterator<ExploreItem> iterator = getExploreItem().groups.iterator();
                while (iterator.hasNext()) {

                    ExploreItem item = iterator.next();

                    if (item.tagName.equals(tag)) {
                        iterator.remove();
                        if (getRecyclerView(ExploreGroupActivity.this).getAdapter() != null) {
                            getRecyclerView(ExploreGroupActivity.this).getAdapter().notifyItemRemoved(position);
                        }
                        break;
                    }
                    position++;
                }
                if (getExploreItem().groups.isEmpty()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(itemRemovedReceiver, new IntentFilter(
                "com.renratro.android.mediabackup.vault.activity.action.ExploreItemRemoved"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each member stays null if onCreate returned early or the list view was never opened, so
        // only what was created is released or unregistered.
        if (gridAdapter != null) {
            gridAdapter.release();
        }
        if (listAdapter != null) {
            listAdapter.release();
        }
        if (exploreSyncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exploreSyncReceiver);
        }
        if (itemRemovedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(itemRemovedReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so returning to this screen while a return to the Albums tab is
        // pending closes it.
        if (ConnectivityState.getInstance().isPending()) {
            finish();
        }
    }
}
