/*
 * Shows a grid of the media files in one explore category, which a caller stores in the static
 * exploreItem before launching. onCreate checks that the item is set and picks a title from the
 * ScreenTitle extra or the item's display name. It then lets the base activity build the screen
 * and records a screen event. The nested fragment passes fixed arguments and an adapter that reads
 * its files from getExploreItem() on each load. Between onStart and onStop that adapter listens
 * for local favorite-tag broadcasts and drops un-favorited files while the current item is the
 * favorites tag.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.ConnectivityState;
import com.renratro.android.obfuscated.Dialogs;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaTypeMask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Activity for rendering items for a given ExploreItem.
 */
public class ExploreItemActivity extends AbstractMediaFragmentActivity
{
    /**
     * Static handoff to the activity: callers set it with setExploreItem before launching.
     * onCreate throws while it is null, and onDestroy of a finishing screen sets it back to null.
     * A later setExploreItem call replaces it for every open instance.
     */
    public static ExploreItem exploreItem;

    /**
     * Returned by getTitleText and filled in onCreate before super.onCreate runs, so it is already
     * set if the base class reads the title while creating the screen.
     */
    public String screenTitle;

    /**
     * Replaces the one shared item for the whole class; onDestroy passes null here when the screen
     * finishes.
     */
    public static void setExploreItem(ExploreItem exploreItemInfo)
    {
        exploreItem = exploreItemInfo;
    }

    public static ExploreItem getExploreItem()
    {
        return exploreItem;
    }

    @Override
    public MediaListFragment createFragment()
    {
        // The fragment's bundle holds no item data; the fragment and its adapter read the static
        // item instead.
        return ExploreItemFragment.newInstance();
    }

    @Override
    public String getTitleText()
    {
        return screenTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Checked before super.onCreate so a missing item fails before any layout or fragment is
        // created.
        if (exploreItem == null)
        {
            throw new IllegalStateException("call ExploreItemActivity.setExploreItem first!");
        }

        // The ScreenTitle extra takes priority; without it, an item whose displayName is "Beach"
        // gives the title "Beach".
        screenTitle = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenTitle");
        if (screenTitle == null)
        {
            screenTitle = exploreItem.displayName;
        }

        super.onCreate(savedInstanceState);

        // Three string properties: exploreType is the tag name, source is the Source extra or
        // "Explore", and advancedProperties is JSON text.
        HashMap<String, String> eventProperties = new HashMap<>(2);
        eventProperties.put("exploreType", exploreItem.tagName);
        String source = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.Source");
        if (source == null)
        {
            source = "Explore";
        }
        eventProperties.put("source", source);
        // For tagName "Beach" this builds {"exploreCategory":["Beach"]}, stored as a string
        // because the map holds only strings.
        JsonObject obj = new JsonObject();
        JsonArray arr = new JsonArray();
        arr.add(exploreItem.tagName);
        obj.add("exploreCategory", arr);
        eventProperties.put("advancedProperties", obj.toString());

        Analytics2.trackScreen(this, UIEventScreen.ExploreType, eventProperties);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The item is released after super.onDestroy once the screen finishes, so every new launch
        // must call setExploreItem again. A recreated screen keeps it.
        if (isFinishing())
        {
            setExploreItem(null);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Checked on every start, not only on creation, so returning to this screen while a return
        // to the Albums tab is pending closes it.
        if (ConnectivityState.getInstance().isPending())
        {
            finish();
        }
    }

    @Override
    public int getLayoutResId()
    {
        return 2131558442;
    }

    @Override
    public int getContainerId()
    {
        return R.id.activity_explore_item_frame;
    }

    @Override
    public int getMultiSelectId()
    {
        return R.id.activity_explore_item_multi_select_view;
    }

    /**
     * Media list fragment for the current explore item, created only through createWithArguments.
     */
    public static class ExploreItemFragment extends MediaListFragment
    {
        public static ExploreItemFragment newInstance()
        {
            return createWithArguments();
        }

        /**
         * Both flags go into the media type mask, media options are off, and selection is on but
         * restricted. Server fetching is off and the toolbar id is given as the app bar, for seven
         * keys in a bundle sized 7.
         */
        public static ExploreItemFragment createWithArguments()
        {
            ExploreItemFragment newFragment = new ExploreItemFragment();
            Bundle args = new Bundle(7);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, true));
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", true);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", true);
            args.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.ExploreCategory);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_explore_item_toolbar);

            newFragment.setArguments(args);
            return newFragment;
        }

        @Override
        public MediaAdapter createAdapter()
        {
            // The adapter shares the fragment's selectedItems list, so selection state is held in
            // one place.
            return new ExploreMediaAdapter(this, getActivity(), this.recyclerView, this.selectedItems);
        }

        @Override
        public void onOptionSelected(int which)
        {
            // Option 0 finishes the screen 1000 ms later on the main looper after clearing the
            // Dialogs cache. The null check covers a fragment detached during the delay. Every
            // other option goes to the base handler.
            if (which == 0)
            {
                // close the screen shortly after the option was handled
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Dialogs.clearCache();
                    if (getActivity() != null)
                    {
                        getActivity().finish();
                    }
                }, 1000L);
            }
            else
            {
                super.onOptionSelected(which);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState)
        {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Fails here with the message below when the item has no file list, because
            // loadMediaFiles returns that list as @NonNull.
            Objects.requireNonNull(getExploreItem().getMediaFiles(), "mExploreItem.fileIds shouldn't be null");

            return view;
        }

        public static class ExploreMediaAdapter extends MediaAdapter
        {
            /**
             * A new receiver is made and registered on each onStart and unregistered on onStop, so
             * the two calls must stay paired.
             */
            public BroadcastReceiver favoriteTagReceiver;

            public ExploreMediaAdapter(ExploreItemFragment fragment, Activity activity, RecyclerView recyclerView, List mediaFiles)
            {
                super(activity, recyclerView, mediaFiles);
            }

            @NonNull
            @Override
            public List<MediaFile> loadMediaFiles(@NonNull Context context)
            {
                // Read from the static item on every load, so a replaced item changes what the
                // next load shows.
                return getExploreItem().getMediaFiles();
            }

            @Override
            public void onStart()
            {
                super.onStart();
                this.favoriteTagReceiver = new FavoriteTagReceiver(this);
                LocalBroadcastManager.getInstance(activity).registerReceiver(this.favoriteTagReceiver,
                        new IntentFilter("com.renratro.android.mediabackup.vault.service.action.FavoriteTagChanged"));
            }

            @Override
            public void onStop()
            {
                super.onStop();
                // Unregisters the receiver created in the matching onStart; this relies on onStart
                // having run first.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.favoriteTagReceiver);
            }

            @Override
            public boolean allowsMultiSelect()
            {
                return false;
            }

            /**
             * Receives favorite-tag changes and removes un-favorited files from the adapter it was
             * built with.
             */
            public static class FavoriteTagReceiver extends BroadcastReceiver
            {
                private final ExploreMediaAdapter adapter;

                public FavoriteTagReceiver(ExploreMediaAdapter adapter)
                {
                    this.adapter = adapter;
                }

                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Acts only on the expected action with the flag extra present, so the false
                    // default of getBooleanExtra is never used for a missing extra.
                    if ("com.renratro.android.mediabackup.vault.service.action.FavoriteTagChanged".equals(intent.getAction()) &&
                            intent.hasExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag"))
                    {
                        boolean isAddedToFavoriteTag = intent.getBooleanExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag", false);
                        MediaFile item = (MediaFile) intent.getParcelableExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem");
                        // Wrapped in a one-element list because removeItems takes a list.
                        // Additions to favorites are ignored. For example, a removal broadcast
                        // while viewing the favorites tag drops that file from the grid, and on
                        // any other tag nothing changes.
                        List<MediaFile> disfavoredItems = new ArrayList<>(1);
                        disfavoredItems.add(item);
                        if (!isAddedToFavoriteTag && getExploreItem().tagName != null &&
                                getExploreItem().tagName.equals(context.getString(R.string.explore_tag_favorites)))
                        {
                            adapter.removeItems(disfavoredItems);
                        }
                    }
                }
            }
        }
    }
}
