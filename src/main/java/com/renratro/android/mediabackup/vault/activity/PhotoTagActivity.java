/*
 * Shows the people groups found for photo tagging as a switchable grid or list, filled by a
 * background PersonLoadTask. onCreate builds an ExploreItem with an empty groups list before
 * setupRecycler, because both adapters are constructed over that same object. The load listener
 * appends or replaces the item's groups and notifies both adapters, so whichever adapter is
 * showing stays current. Each layout switch, and the initial setup, sends a screen analytics event
 * built from the current groups and the checked radio button. A load runs at setup and a forced
 * reload runs on every resume, but a new load never starts while an earlier one is unfinished.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.GridAdapter;
import com.renratro.android.obfuscated.ListAdapter;
import com.renratro.android.obfuscated.PersonLoadTask;
import com.renratro.android.obfuscated.ThreadPools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoTagActivity extends AppCompatActivity {

    /**
     * Model shared by both adapters and the analytics report; the load listener adds to its groups
     * list or replaces that list outright.
     */
    public ExploreItem exploreItem;
    public RecyclerView recyclerView;
    public ListAdapter listAdapter;
    public GridAdapter gridAdapter;
    public RadioGroup switchGroup;
    /**
     * Most recent load task; loadGroups checks its status so that only one load is in flight at a
     * time.
     */
    public PersonLoadTask groupLoadTask;

    /**
     * Sets the toolbar title, hides one toolbar view and turns the left icon into a back button
     * that closes the screen.
     */
    public final void setupToolbar() {
        ((TextView) findViewById(2131361935)).setText(R.string.activity_photo_tag);
        findViewById(2131361929).setVisibility(View.GONE);

        ImageButton iconButton = (ImageButton) findViewById(R.id.toolbar_icon_left);
        iconButton.setVisibility(View.VISIBLE);
        iconButton.setOnClickListener((view) -> finish());
    }

    /**
     * Must run after exploreItem is built, since both adapters take it in their constructors;
     * switchGroup is assigned first because reportExploreView reads its checked button.
     */
    public final void setupRecycler() {
        switchGroup = (RadioGroup) findViewById(R.id.activity_explore_group_switch);
        recyclerView = (RecyclerView) findViewById(R.id.activity_explore_group_main_recycler_view);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_animation);

        // Each switch animates the recycler, prepares the chosen adapter's layout before attaching
        // it, then reports the view again with the new source.
        switchGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            recyclerView.startAnimation(animation);
            if (checkedId == R.id.activity_explore_group_switch_list) {
                listAdapter.prepareLayout();
                recyclerView.setAdapter(listAdapter);
            } else {
                gridAdapter.prepareLayout();
                recyclerView.setAdapter(gridAdapter);
            }
            reportExploreView();
        });

        listAdapter = new ListAdapter(this, recyclerView, exploreItem);
        gridAdapter = new GridAdapter(this, recyclerView, exploreItem);
        // The screen starts in grid mode without checking a radio button, so the first report's
        // source depends on which button the layout marks as checked.
        gridAdapter.setGridMode(true);
        gridAdapter.prepareLayout();
        recyclerView.setAdapter(gridAdapter);
        reportExploreView();
        // An unforced load; the forced load from onResume is skipped if this one has not finished
        // yet.
        loadGroups(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_groups);

        exploreItem = new ExploreItem();
        exploreItem.displayName = getString(R.string.activity_photo_tag);
        exploreItem.tagName = UIEventScreen.FamilyAndFriends.name();
        // Starts empty so the adapters and the first analytics report can iterate groups before
        // any load completes.
        exploreItem.groups = new ArrayList<>();

        setupToolbar();
        setupRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a reload on every return to the screen, but it is skipped while an earlier load
        // is still pending or running.
        loadGroups(true);
    }

    /**
     * Starts a new task when there is none or the last one is FINISHED; otherwise the call does
     * nothing and its reload flag is dropped.
     */
    public final void loadGroups(boolean reload) {
        if (groupLoadTask == null || groupLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
            groupLoadTask = new PersonLoadTask(this, new PersonLoadTask.PersonLoadListener() {
                @Override
                public void onPersonLoaded(Persona persona) {
                    exploreItem.groups.add(persona);
                    int position = exploreItem.groups.size() - 1;
                    listAdapter.notifyItemInserted(position);
                    gridAdapter.notifyItemInserted(position);
                }

                @Override
                public void onPeopleLoaded(List<Persona> personas) {
                    exploreItem.groups = new ArrayList<>();
                    exploreItem.groups.addAll(personas);
                    gridAdapter.notifyDataSetChanged();
                    listAdapter.notifyDataSetChanged();
                    if (personas.isEmpty()) {
                        finish();
                    }
                }
            });

            groupLoadTask.setForceReload(reload);
            // Loads run on the app's background pool instead of the shared AsyncTask pool.
            groupLoadTask.executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * Builds analytics properties, e.g. tagName FamilyAndFriends with groups tagged A and B gives
     * {"exploreCategory":["FamilyAndFriends"],"exploreSubCategory":["A","B"]}, sent as a string
     * alongside the source.
     */
    public final void reportExploreView() {
        HashMap<String, String> analyticalPropertyMap = new HashMap<>(2);

        //Add explore item to advancedProperties
        JsonArray exploreCategoryArray = new JsonArray();
        exploreCategoryArray.add(exploreItem.tagName);

        JsonObject advancedProperties = new JsonObject();
        advancedProperties.add("exploreCategory", exploreCategoryArray);


        //Add explore sub category items to advancedProperties
        JsonArray exploreSubCategoryArray = new JsonArray();
        for (ExploreItem group : exploreItem.groups) {
            exploreSubCategoryArray.add(group.tagName);
        }
        String source = "";
        // Anything other than the grid button, including no checked button, is reported as the
        // list view.
        if (switchGroup.getCheckedRadioButtonId() == R.id.activity_explore_group_switch_grid) {
            source = "ExploreGridView";
        } else {
            source = "ExploreListView";
        }
        analyticalPropertyMap.put("source", source);
        advancedProperties.add("exploreSubCategory", exploreSubCategoryArray);
        analyticalPropertyMap.put("advancedProperties", advancedProperties.toString());


        Analytics2.trackScreen(this, UIEventScreen.ExploreSubCategory, analyticalPropertyMap);
    }
}
