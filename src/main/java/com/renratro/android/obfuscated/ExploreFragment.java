/*
 * Drives an explore screen built from several parts: a top strip of server tags, a row of
 * face-tagged people, a tabbed bottom grid that switches between device folders and albums, and an
 * optional search bar with tag suggestions and results. Data comes from the shared ExploreCache.
 * onCreateView registers listeners and an observer on it and runs TagLoadTask, whose completion
 * calls refreshTags and starts a background prefetch thread; later cache notifications arrive
 * through update. Search text flows through mTextWatcher into loadSearchResults and SearchTask,
 * until a tag tap hands the search bar to a child SearchFragment; onSearchTextChanged hands it
 * back. setSearchContainer must be called before onCreateView for search to be set up, and
 * onDestroyView undoes the registrations made there.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.PhotoTagActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.model.SearchTag;
import com.renratro.android.mediabackup.vault.service.AlbumSyncService;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.views.ExploreTabLayout;
import com.renratro.android.mediabackup.vault.ui.views.ExploreTabLayout.ExploreTab;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

public class ExploreFragment extends Fragment implements Observer, SearchFragment.SearchListener {

    /**
     * Shared cache obtained from ExploreCache.getInstance(); it stays on the fragment across view
     * recreation, so onCreateView can tell a first creation from a rebuilt view.
     */
    public ExploreCache mExploreCache;
    public ExploreAdapter mAdapter;
    /**
     * Most recent prefetch thread. startLoadThread replaces it, and the cache-reset broadcast and
     * onDestroyView interrupt it.
     */
    public Thread mLoadThread;
    /**
     * Task created in each onCreateView; onTabSelected reads its loading flag to decide whether
     * the device tab still shows the spinner.
     */
    public TagLoadTask mLoadTask;
    public PersonLoadTask mPeopleLoadTask;
    public RecyclerView mTagRecycler;
    public View mLoadingView;
    /**
     * Pending navigation target set by setPendingTarget and cleared by openPendingTag; depending
     * on the branch taken there, the second value is matched against a person id or a sub-tag
     * name.
     */
    public String mPendingTag;
    public String mPendingPersonId;
    public Animation mAnimationSlide;
    public PeopleAdapter mPeopleAdapter;
    public ExploreGridAdapter mGridAdapter;
    public View mPeopleView;
    public RecyclerView mPeopleRecycler;
    public View mPeopleEmptyState;
    public View mPeopleActivationState;
    public Button mViewAllButton;
    public AlbumsAdapter mAlbumsAdapter;
    public ExploreTabLayout mTabLayout;
    public BroadcastReceiver mReceiver;

    public EditText mSearchBar;
    public ExploreItemAdapter mTagsAdapter;
    public ExploreItemAdapter mResultsAdapter;
    public SearchTask mSearchTask;
    public RecyclerView mSearchTagsView;
    /**
     * True while a tag tap or search is being processed; tag clicks are ignored until search
     * results arrive and clear it.
     */
    public boolean mTagClickBusy;

    /**
     * Supplied from outside through setSearchContainer; setupSearchView replaces it with the inner
     * search container view found inside it.
     */
    public View mSearchContainer;
    public View mExploreContainer;
    /**
     * Listens to the search bar while no SearchFragment is shown; it is swapped with the
     * fragment's own listener when a tag is tapped and when the fragment's text is cleared.
     */
    public TextWatcher mTextWatcher;

    public ExploreFragment() {
        LoggerFactory.getLogger(ExploreFragment.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The cast holds for both tab adapters, because AlbumsAdapter is used as an
        // ExploreGridAdapter in updateTabAdapter; only a bound adapter is relaid out.
        super.onConfigurationChanged(newConfig);
        if (mTagRecycler.getAdapter() != null) {
            ((ExploreGridAdapter) mTagRecycler.getAdapter()).updateLayout();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, so the container only supplies layout params.
        View viewRoot = inflater.inflate(2131558536, container, false);

        setupPeopleView(viewRoot);
        // mSearchContainer is null unless setSearchContainer ran first; then search setup is
        // skipped and loadSearchResults later returns early because mSearchTagsView stays null.
        setupSearchView(viewRoot, mSearchContainer);

        mLoadingView = viewRoot.findViewById(R.id.fragment_explore_bottom_loading);
        mTagRecycler = viewRoot.findViewById(R.id.fragment_explore_bottom_recycler_view);
        mTabLayout = viewRoot.findViewById(R.id.fragment_explore_tab_layout);

        mAdapter = new ExploreAdapter(viewRoot.getContext(), viewRoot.findViewById(R.id.fragment_explore_top_recycler_view));

        mGridAdapter = new ExploreGridAdapter(Objects.requireNonNull(getActivity()), mTagRecycler);

        // Albums adapter whose load task hides the spinner once the first albums arrive. When
        // loading completes, the task reapplies the Albums tab if it is current, so the adapter is
        // attached and the loading state is recomputed.
        mAlbumsAdapter = new AlbumsAdapter(Objects.requireNonNull(getActivity()), UIEventScreen.ExploreCategory, mTagRecycler, true, null) {
            @SuppressLint("StaticFieldLeak") @Override
            public AlbumsAdapter.AlbumLoadTask createLoadTask() {
                return new AlbumsAdapter.AlbumLoadTask() {
                    @Override public void onProgressUpdate(Album... values) {
                        super.onProgressUpdate(values);
                        if (values != null && values.length != 0) {
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onPostExecute(List<Album> result) {
                        // The task can finish after the view is destroyed; returning here keeps it
                        // from touching views of a discarded layout.
                        if (ExploreFragment.this.getView() == null) {
                            return;
                        }
                        super.onPostExecute(result);

                        if (mTabLayout.getCurrentExploreTab() == ExploreTab.Albums) {
                            onTabSelected(ExploreTab.Albums);
                        }
                    }
                };
            }
        };
        // Slide animation played on the grid by onTabSelected each time a tab shows without
        // loading.
        mAnimationSlide = AnimationUtils.loadAnimation(
                viewRoot.getContext(), 2130772015);
        // The grid is excluded from nested scrolling; the outer scroll is switched on and off
        // separately by updateTabAdapter.
        ViewCompat.setNestedScrollingEnabled(mTagRecycler, false);

        // The spinner stays until TagLoadTask completes, the albums task delivers albums, or a tab
        // selection recomputes it. The task's loading flag is set only if it actually executes.
        showLoading(true);
        TagLoadTask loadTask = new TagLoadTask(getActivity());
        mLoadTask = loadTask;
        if (mExploreCache == null) {
            // First creation: obtain the cache and start loading its data unless it is already loaded or loading.
            mExploreCache = ExploreCache.getInstance();
            // Both listeners start a fresh prefetch thread, so any load or reload of the cache is
            // followed by prefetching.
            mExploreCache.setLoadListener(this::startLoadThread);
            mExploreCache.setReloadListener(this::startLoadThread);
            mExploreCache.init(Objects.requireNonNull(getActivity()));
            if (mExploreCache.isLoaded()) {
                // Data is already loaded, so the post-load steps (analytics, refreshTags,
                // prefetch) run directly on the main thread without background work. If another
                // load is in progress, nothing runs here and the data arrives through update.
                loadTask.onPostExecute(null);
            } else if (!mExploreCache.isLoading()) {
                loadTask.executeOnExecutor(mExploreCache.getExecutor());
            }
        } else {
            // The fragment instance outlived its previous view and kept its cache, so the
            // listeners are restored and only the post-load steps are replayed.
            mExploreCache.setLoadListener(this::startLoadThread);
            mExploreCache.setReloadListener(this::startLoadThread);
            loadTask.onPostExecute(null);
        }
        // Cache changes call update, which refreshes the tags while a view exists.
        mExploreCache.addObserver(this);

        mTabLayout.setExploreTabClickListener(this::onTabSelected);

        // A face-tag prefetch completion forces a people reload. A cache reset clears the cache,
        // interrupts the running prefetch, starts a new one and reports the state with analytics.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.renratro.android.home.intent.sync.action.PrefetchFaceTagDone".equals(intent.getAction())) {
                    loadPeople(true);
                } else if ("com.renratro.android.mediabackup.vault.fragment.action.ExploreCacheReset".equals(intent.getAction())) {
                    mExploreCache.reset();
                    if (mLoadThread != null) {
                        mLoadThread.interrupt();
                    }
                    startLoadThread();
                    reportExploreState(true);
                }
            }
        };

        IntentFilter filt = new IntentFilter("com.renratro.android.mediabackup.vault.fragment.action.ExploreCacheReset");
        filt.addAction("com.renratro.android.home.intent.sync.action.PrefetchFaceTagDone");
        // Registered with the activity's LocalBroadcastManager; onDestroyView unregisters it the
        // same way, which requires the fragment to still be attached then.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(mReceiver, filt);

        // Album syncing and loading happen only behind this feature flag, while onDestroyView
        // releases the adapter and removes its observer in every case.
        if (FeatureFlags.isEnabled(Objects.requireNonNull(getActivity()), 2131034118)){
            AlbumSyncService.startSync(Objects.requireNonNull(getActivity()));
            AlbumsAdapter.addObserver((AlbumsRefresh.AlbumsObserver)mAlbumsAdapter);
            mAlbumsAdapter.loadAlbums();
        }
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cache outlives the view, so its listeners and observer are cleared to stop callbacks
        // into destroyed views; mExploreCache itself is kept for the next onCreateView.
        mExploreCache.setLoadListener((ExploreCache.ExploreListener) null);
        mExploreCache.setReloadListener((ExploreCache.ExploreListener) null);
        mExploreCache.deleteObserver(this);
        mAdapter.releaseResources();
        mGridAdapter.release();
        mAlbumsAdapter.release();
        AlbumsAdapter.removeObserver((AlbumsRefresh.AlbumsObserver)mAlbumsAdapter);

        if (mLoadThread != null) {
            mLoadThread.interrupt();
        }
        // Cancels a running people load so its listener does not update views of the destroyed
        // layout.
        TaskCanceller.cancel(mPeopleLoadTask);

        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume forces a people reload and then tries to open any pending target. The people
        // load is asynchronous, so openPendingTag may run before new people are in the adapter.
        loadPeople(true);
        openPendingTag(getContext());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications can arrive while the fragment has no view; they are ignored then.
        if (getView() == null) {
            return;
        }
        refreshTags();
    }

    public void setSearchContainer(View searchContainerView) {
        mSearchContainer = searchContainerView;
    }

    /**
     * Returns ExploreCategory only when cache data exists, the device root has sub-items and
     * server tags are non-empty; every other combination yields ExploreNoCategoriesAvailable. Used
     * as the analytics screen for search events.
     */
    public final UIEventScreen computeScreen() {
        ExploreCache.ExploreData states = mExploreCache.getData();
        if (states == null) {
            return UIEventScreen.ExploreNoCategoriesAvailable;
        } else if (!states.deviceRoot.hasSubItems() && states.serverTags.isEmpty()) {
            return UIEventScreen.ExploreNoCategoriesAvailable;
        } else if (!states.deviceRoot.hasSubItems()) {
            return UIEventScreen.ExploreNoCategoriesAvailable;
        } else if (states.serverTags.isEmpty()) {
            return UIEventScreen.ExploreNoCategoriesAvailable;
        }
        return UIEventScreen.ExploreCategory;
    }

    /**
     * Re-applies the search visibility flag, clears the pending connectivity state, restarts album
     * sync and prefetch, resets face tagging data, then refreshes the tab adapter, people,
     * suggestions and any pending target. Does nothing when detached.
     */
    public void resetExplore() {
        if (getContext() == null) {
            return;
        }

        // The pending return to the Albums tab must be read here, before setPending(false) below
        // clears it.
        if (mTabLayout != null && mTabLayout.getCurrentExploreTab() != ExploreTab.Albums
                && ConnectivityState.getInstance().isPending()) {
            mTabLayout.selectTab(ExploreTab.Albums);
        }

        if (mSearchContainer != null) {
            if (!FeatureFlags.isEnabled(getContext(), 2131034155)) {
                mSearchContainer.setVisibility(View.GONE);
            } else {
                mSearchContainer.setVisibility(View.VISIBLE);
            }
        }

        ConnectivityState.getInstance().setPending(false);

        if (getActivity() != null) {
            AlbumSyncService.startSync(getActivity());
        }

        // Prefetch starts before reportExploreState, and reportExploreState(false) only updates
        // the tab adapter, without analytics or a tag refresh.
        startLoadThread();
        FaceTaggingDataService.reset();
        reportExploreState(false);
        loadPeople(true);
        // whenReady is true, so suggestions load only if no search fragment exists and the
        // suggestion list is empty.
        loadSearchResults(null, false, 0, 10, true);
        openPendingTag(getContext());
    }

    /**
     * Requires loaded cache data, since deviceRoot is read unconditionally. The root item is set
     * on every call, but the adapter is attached and relaid out only when it is not already bound.
     */
    public final void bindAdapter() {
        ExploreCache.ExploreData states = mExploreCache.getData();
        mGridAdapter.setRootItem(states.deviceRoot);
        if (mTagRecycler.getAdapter() != mGridAdapter) {
            mTagRecycler.setAdapter(mGridAdapter);
            mGridAdapter.updateLayout();
        }
    }

    /**
     * The top strip is always updated, but the grid is bound only while the device folders tab is
     * current; the albums tab is refreshed by its own load task.
     */
    public final void refreshTags() {
        ExploreCache.ExploreData states = mExploreCache.getData();
        mAdapter.setItems(states.serverTags);
        if (mTabLayout.getCurrentExploreTab() == ExploreTab.DeviceFolders) {
            showLoading(false);
            bindAdapter();
        }
        loadSearchResults(null, false, 0, 10, true);
    }

    public final void showPrivacyPolicyDialog() {
        // Any dialog already shown under the same tag is dismissed first, so at most one privacy
        // dialog exists; activating from it loads people without forcing a reload.
        PrivacyPolicyDialog ppDialog = (PrivacyPolicyDialog) getChildFragmentManager().findFragmentByTag("privacy-policy-update");
        if (ppDialog != null) {
            ppDialog.dismiss();
        }
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
        privacyPolicyDialog.setOnActivateListener(v -> loadPeople(false));
        privacyPolicyDialog.setScreen(UIEventScreen.FamilyAndFriends);
        privacyPolicyDialog.setPolicy(PrivacyPolicyDialog.FACE_TAGGING);
        privacyPolicyDialog.show(getChildFragmentManager(), "privacy-policy-update");
    }

    /**
     * Suggestions and results share one RecyclerView; attaching an adapter decides which list the
     * user sees.
     */
    public final void bindRecycler(boolean hasResults) {
        if (hasResults) {
            mResultsAdapter.attachTo(mSearchTagsView);
        } else {
            mTagsAdapter.attachTo(mSearchTagsView);
        }
    }

    public final void startLoadThread() {
        // Each call starts a new thread and overwrites the reference without interrupting the
        // previous one.
        mLoadThread = createLoadThread();
        mLoadThread.start();
    }

    public final void showLoading(boolean show) {
        // Spinner and grid are mutually exclusive: exactly one of them is visible.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        mTagRecycler.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public final View.OnClickListener createTagClickListener(boolean fromSearch) {
        // Handles a tap on a suggestion or result tag. It ignores the tap while busy or when the
        // view's tag is not a SearchTag; otherwise it marks the fragment busy, dismisses the
        // keyboard and logs analytics. fromSearch selects trackView for suggestions and logEvent
        // for results.
        return v -> {
            if (mTagClickBusy) {
                return;
            }
            ExploreItem group;
            if (v.getTag() instanceof SearchTag) {
                SearchTag tag = (SearchTag) v.getTag();
                group = tag;
            } else {
                group = null;
            }
            if (group == null) {
                return;
            }
            mTagClickBusy = true;

            AppVersions.hideKeyboard(getActivity());
            AppVersions.clearKeyboardFocus(getActivity());
            mSearchBar.clearFocus();

            SearchFragment fragment = (SearchFragment) getChildFragmentManager().findFragmentByTag("search");
            // A visible SearchFragment is only given the new query; otherwise a new one is created
            // and the explore content is hidden.
            boolean openFragment = fragment != null && fragment.isVisible();

            HashMap<String, String> map = new HashMap<>();
            map.put("title", group.tagName);

            if (fromSearch) {
                Analytics2.trackView(getContext(), UIView.SearchSuggestionTag, openFragment ?
                        UIEventScreen.SearchResults : computeScreen(), map);
            } else {
                Analytics2.logEvent(getContext(), UIView.SearchResult.toString(), openFragment ?
                        UIEventScreen.SearchResults : computeScreen(), map, false);
            }

            if (openFragment) {
                fragment.setQuery(group.displayName);
                return;
            }

            mExploreContainer.setVisibility(View.GONE);
            // The suggestion strip is shown above the results that the SearchFragment will
            // display.
            bindRecycler(false);

            fragment = SearchFragment.newInstance(group.displayName);
            fragment.setSearchListener(ExploreFragment.this);
            getChildFragmentManager().beginTransaction()
                .replace(R.id.explore_search_results, fragment, "search").commit();

            // Typing now feeds the SearchFragment instead of mTextWatcher, and the bar stops
            // taking focus; onSearchTextChanged restores both once the text is cleared.
            mSearchBar.removeTextChangedListener(mTextWatcher);
            mSearchBar.addTextChangedListener(fragment);
            mSearchBar.setFocusable(false);
        };
    }

    public final void loadPeople(boolean taskHintRequired) {
        // Three outcomes. State 0 hides the people section when the feature flag is off or the
        // privacy setting equals -2. State 1 shows the activation prompt when the setting is not
        // 1. Otherwise people are loaded in the background.
        if (FeatureFlags.isEnabled(Objects.requireNonNull(getContext()), 2131034135) &&
                (int) UISetting.FaceTaggingPrivacyState.getValue(getContext()) != -2) {
            if ((int) UISetting.FaceTaggingPrivacyState.getValue(getContext()) != 1) {
                showPeopleState(1);
            } else {
                // A load still in progress is not restarted, so the forced-reload request of that
                // call is dropped.
                if (mPeopleLoadTask != null && mPeopleLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                mPeopleLoadTask = new PersonLoadTask(getContext(), 10, new PersonLoadTask.PersonLoadListener() {
                    @Override
                    public void onPersonLoaded(Persona person) {
                        if (mPeopleRecycler.getVisibility() == View.GONE) {
                            mPeopleRecycler.setVisibility(View.VISIBLE);
                            mViewAllButton.setVisibility(View.VISIBLE);
                            mPeopleEmptyState.setVisibility(View.GONE);
                            mPeopleActivationState.setVisibility(View.GONE);
                            mPeopleView.setVisibility(View.VISIBLE);
                        }
                        mPeopleAdapter.addPersona(person);
                    }

                    @Override
                    public void onPeopleLoaded(List<Persona> people) {
                        // The privacy setting is checked again, because it can change while the
                        // load runs.
                        if ((int) UISetting.FaceTaggingPrivacyState.getValue(getContext()) != 1) {
                            showPeopleState(1);
                            return;
                        }
                        mPeopleAdapter.setPersonas(people);
                        mGridAdapter.notifyDataSetChanged();

                        if (people != null && !people.isEmpty()) {
                            showPeopleState(3);
                        } else {
                            showPeopleState(2);
                        }
                    }
                });
                // Resume and broadcast paths force a reload, while setup and privacy activation do
                // not.
                mPeopleLoadTask.setForceReload(taskHintRequired);
                mPeopleLoadTask.executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
            }
        } else {
            showPeopleState(0);
        }
    }

    /**
     * @return a thread that prefetches explore data using the parent activity as context, if it is still available.
     */
    public final Thread createLoadThread() {
        return new Thread(() -> {
            // getActivity is called when the thread runs, so a fragment detached by then yields
            // null and the prefetch is skipped.
            Context context = new WeakReference<>(getActivity()).get();
            if (context != null) {
                ExploreDataPrefetcher.prefetch(context);
            }
        });
    }

    public final void setupPeopleView(View viewRoot) {
        // Item width divides the screen width among an orientation-dependent column count with a
        // gap on each side of every column. For example, 3 columns, 8 px spacing and a 1080 px
        // width give (1080 - 4 * 8) / 3 = 349 px after integer division.
        Resources res = getResources();
        int numCols = res.getInteger(AppVersions.isLandscape(Objects.requireNonNull(getContext()))
            ? 2131427339 : 2131427340);
        int spacingDp = res.getDimensionPixelSize(2131165497);
        // Converting with COMPLEX_UNIT_PX returns the value unchanged, so spacingPx equals the
        // resource's pixel size.
        int spacingPx = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, spacingDp, res.getDisplayMetrics()
        );
        int itemSize = (res.getDisplayMetrics().widthPixels - ((numCols + 1) * spacingPx)) / numCols;

        mPeopleView = viewRoot.findViewById(R.id.fragment_explore_people_view);
        mPeopleAdapter = new PeopleAdapter(getContext(), itemSize);

        mPeopleRecycler = viewRoot.findViewById(R.id.fragment_explore_people_recycler_view);
        mPeopleRecycler.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false
        ));
        mPeopleRecycler.setAdapter(mPeopleAdapter);

        mPeopleEmptyState = viewRoot.findViewById(R.id.explore_people_empty_state);
        mPeopleEmptyState.setVisibility(View.GONE);

        mPeopleActivationState = viewRoot.findViewById(R.id.explore_people_activation_state);
        Button activateButton = mPeopleActivationState.findViewById(R.id.activate);
        activateButton.setOnClickListener(v -> {
            Analytics2.trackView(getContext(), UIView.ActivateFamilyAndFriends,
                    UIEventScreen.ExploreCategory, UIView.Explore);
            showPrivacyPolicyDialog();
        });

        mViewAllButton = viewRoot.findViewById(R.id.people_view_all);
        mViewAllButton.setOnClickListener(v -> {
            Analytics2.trackView(getContext(), UIView.ViewAllFamilyAndFriends,
                    UIEventScreen.ExploreCategory, UIView.Explore);
            startActivity(new Intent(getContext(), PhotoTagActivity.class));
        });

        // Initial non-forced load; the forced load in onResume is skipped if this one is still
        // running.
        loadPeople(false);
    }

    @SuppressLint("StaticFieldLeak")
    public class TagLoadTask extends AsyncTask<Void, Void, Void> {
        public final WeakReference<Context> contextRef;
        public boolean loading;

        public TagLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            loading = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            Context context = contextRef.get();
            if (context != null) {
                ExploreDataPrefetcher.prefetchExploreCache(context);
            }
            return null;
        }

        /**
         * Requires loaded cache data. It logs one emptiness screen per case, then, when anything
         * exists, logs ExploreCategory with all server tag names followed by device group names.
         * For example, server tags a and b plus device group c give advancedProperties
         * {"exploreCategory":["a","b","c"]}. It finishes with refreshTags and a new prefetch
         * thread.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            loading = false;
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ExploreCache.ExploreData states = mExploreCache.getData();
            if (!states.deviceRoot.hasSubItems() && states.serverTags.isEmpty()) {
                Analytics2.trackScreen(context, UIEventScreen.ExploreNoCategoriesAvailable);
            } else if (!states.deviceRoot.hasSubItems()) {
                Analytics2.trackScreen(context, UIEventScreen.ExploreNoDeviceTagsAvailable);
            } else if (states.serverTags.isEmpty()) {
                Analytics2.trackScreen(context, UIEventScreen.ExploreNoServerTagsAvailable);
            }

            if (states.deviceRoot.hasSubItems() || !states.serverTags.isEmpty()) {
                Map<String, String> props = new HashMap<>(1);
                JsonArray arr = new JsonArray();
                for (ExploreItem item : states.serverTags) {
                    arr.add(item.tagName);
                }
                for (ExploreItem item : states.deviceRoot.groups) {
                    arr.add(item.tagName);
                }
                JsonObject obj = new JsonObject();
                obj.add("exploreCategory", arr);
                props.put("advancedProperties", obj.toString());
                props.put("source", "Explore");
                Analytics2.trackScreen(context, UIEventScreen.ExploreCategory, props);
            }
            refreshTags();
            startLoadThread();
        }
    }

    /**
     * Always refreshes the current tab's adapter and scroll state; emptiness analytics and
     * refreshTags run only when propertyDisplay is true. Does nothing when detached.
     */
    public final void reportExploreState(boolean propertyDisplay) {
        if (getActivity() == null) {
            return;
        }

        updateTabAdapter();

        if (!propertyDisplay) {
            return;
        }

        if (!mExploreCache.getData().deviceRoot.hasSubItems() && mExploreCache.getData().serverTags.isEmpty()) {
            Analytics2.trackScreen(Objects.requireNonNull(getActivity()), UIEventScreen.ExploreNoCategoriesAvailable);
        } else if (!mExploreCache.getData().deviceRoot.hasSubItems()) {
            Analytics2.trackScreen(Objects.requireNonNull(getActivity()), UIEventScreen.ExploreNoDeviceTagsAvailable);
        } else if (mExploreCache.getData().serverTags.isEmpty()) {
            Analytics2.trackScreen(Objects.requireNonNull(getActivity()), UIEventScreen.ExploreNoServerTagsAvailable);
        }
        refreshTags();
    }

    // Updates the adapter of the current tab and enables the main scroll only when it is not empty.
    public final void updateTabAdapter() {
        ExploreGridAdapter tabAdapter;
        if (mTabLayout.getCurrentExploreTab() == ExploreTab.Albums) {
            tabAdapter = mAlbumsAdapter;
        } else {
            tabAdapter = mGridAdapter;
        }
        // Only an empty adapter is relaid out here; a non-empty one keeps its layout.
        if (tabAdapter.isEmpty()) {
            tabAdapter.updateLayout();
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setScrollEnabled(!tabAdapter.isEmpty());
        }
    }

    @Override
    public void onSearchItemsLoaded(List<ExploreItem> items, boolean searchResult, String query) {
        if (searchResult) {
            mResultsAdapter.setQuery(query);
            mResultsAdapter.setItems(items, true);
        } else {
            mTagsAdapter.setQuery(query);
            mTagsAdapter.setItems(items, true);
        }
        bindRecycler(searchResult);
        mTagClickBusy = false;
    }

    @Override
    public void onSearchStarted() {
        mTagClickBusy = true;
    }

    @Override
    public void onSearchTextChanged(SpannableStringBuilder text) {
        // The SearchFragment pushes its text back to the bar. Both listeners are removed first, so
        // setText triggers neither a new search nor a second update in the fragment.
        SearchFragment fragment = (SearchFragment) getChildFragmentManager().findFragmentByTag("search");
        mSearchBar.removeTextChangedListener(fragment);
        mSearchBar.removeTextChangedListener(mTextWatcher);
        mSearchBar.setText(text);
        mSearchBar.setSelection(mSearchBar.length());

        // Clearing the text ends the search. It logs the cancel, removes the fragment, shows the
        // explore content, restores mTextWatcher and focusability and reloads default suggestions.
        // Non-empty text returns the bar to the fragment.
        if (mSearchBar.length() == 0) {
            Analytics2.trackAction(getContext(), UIEventAction.SearchCancel, fragment != null ? UIEventScreen.SearchResults : computeScreen(), (Map) null);
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
            mExploreContainer.setVisibility(View.VISIBLE);
            mSearchBar.addTextChangedListener(mTextWatcher);
            mSearchBar.setFocusable(true);
            mSearchBar.setFocusableInTouchMode(true);
            loadSearchResults(null, false, 0, 10, false);
        } else {
            mSearchBar.addTextChangedListener(fragment);
        }

        bindRecycler(false);
    }

    public final void setupSearchView(final View viewRoot, final View containerView) {
        // Returns early without a container or with search disabled; the search fields then stay
        // null, and loadSearchResults returns early because mSearchTagsView is null.
        if (containerView == null) {
            return;
        }

        mSearchContainer = containerView.findViewById(R.id.search_container);
        if (!FeatureFlags.isEnabled(getContext(), 2131034155)) {
            mSearchContainer.setVisibility(View.GONE);
            return;
        }
        mExploreContainer = viewRoot.findViewById(R.id.explore_container);
        mSearchContainer.setVisibility(View.VISIBLE);

        mSearchBar = containerView.findViewById(R.id.search_bar_field);
        mSearchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mSearchBar.setOnClickListener(v -> Analytics2.trackAction(getContext(), UIEventAction.SearchBarSelected, computeScreen(), (Map) null));
        // The keyboard's search action is consumed in every case. It clicks the first result only
        // when that row's view holder exists and its view type is -3, and logs the entered text
        // with that item's name.
        mSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearchBar.length() == 0) {
                    return true;
                }
                RecyclerView.ViewHolder holder = mSearchTagsView.findViewHolderForAdapterPosition(0);
                if (holder != null && mResultsAdapter.getItemViewType(0) == -3) {
                    holder.itemView.performClick();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("descriptionText", mSearchBar.getText().toString());
                    ExploreItem firstItem = mResultsAdapter.getItem(0);
                    if (firstItem != null) {
                        map.put("title", firstItem.tagName);
                    }
                    Analytics2.trackAction(getContext(), UIEventAction.SearchEntered, computeScreen(), map);
                }
                return true;
            }
            return false;
        });
        mTextWatcher = new TextWatcher() {
            // Text length before the latest edit, used to tell when a search was cleared.
            public int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cancel is logged only when text longer than one character becomes empty. For
                // example, selecting "cat" and deleting it gives 3 then 0 and logs a cancel, while
                // deleting a single "c" does not. Non-empty text requests results, and empty text
                // requests suggestions.
                if (lastLength > 1 && s.length() == 0) {
                    Analytics2.trackAction(getContext(), UIEventAction.SearchCancel, computeScreen(), (Map) null);
                }
                loadSearchResults(s.toString(), s.length() != 0, 0, 10, false);
            }
        };
        mSearchBar.addTextChangedListener(mTextWatcher);
        mSearchBar.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                AppVersions.showKeyboard(getActivity(), mSearchBar);
                mSearchBar.setSelection(mSearchBar.length());
            } else {
                AppVersions.hideKeyboard(getActivity());
                AppVersions.clearKeyboardFocus(getActivity());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(
            getContext(), LinearLayoutManager.HORIZONTAL, false
        );
        // The horizontal suggestion adapter is attached first. The vertical results adapter is
        // attached only by bindRecycler(true).
        mTagsAdapter = new ExploreItemAdapter(getContext(), null, null, layoutManager);
        mTagsAdapter.setHorizontal(true);
        mTagsAdapter.setOnTagClickListener(createTagClickListener(true));
        mSearchTagsView = containerView.findViewById(R.id.rv_search_tags);
        mTagsAdapter.attachTo(mSearchTagsView);

        mResultsAdapter = new ExploreItemAdapter(getContext(), null, null, new LinearLayoutManager(getContext()));
        mResultsAdapter.setSearchResultMode(true);
        mResultsAdapter.setHorizontal(false);
        mResultsAdapter.setOnTagClickListener(createTagClickListener(false));

        loadSearchResults(null, false, 0, 10, false);
    }

    public final void loadSearchResults(final String query, final boolean searchResult, int offset, int limit, boolean whenReady) {
        // Returns without a context, without search setup, with search disabled or with no adapter
        // bound. whenReady marks a refresh that fills only an empty suggestion list while no
        // SearchFragment exists.
        if (getContext() == null || mSearchTagsView == null) {
            return;
        }
        if (!FeatureFlags.isEnabled(getActivity(), 2131034155)) {
            return;
        }
        RecyclerView.Adapter adapter = mSearchTagsView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (whenReady) {
            if (getChildFragmentManager().findFragmentByTag("search") != null || !((ExploreItemAdapter) adapter).isEmpty()) {
                return;
            }
        }

        // Only one search task runs at a time. A new request cancels the running one; a refresh
        // request made while one is running is dropped instead.
        if (mSearchTask != null && mSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (whenReady) {
                return;
            }
            mSearchTask.cancel(true);
        }

        mSearchTask = new SearchTask(getContext(), query);
        mSearchTask.setOffset(offset);
        // Results are capped at 3 items, and suggestions use the caller's limit, 10 for every
        // caller here.
        mSearchTask.setLimit(searchResult ? 3 : limit);
        mSearchTask.setListener(new SearchTask.SearchTaskListener() {
            @Override
            public void onSearchCompleted(ExploreItem result) {
               // An empty or null result group for a query is logged as no results found. Results
               // and suggestions are stored with different setItems flags, and the matching list
               // is bound before the busy state ends.
               if (searchResult) {
                   if (result.groups == null || result.groups.isEmpty()) {
                       HashMap<String, String> map = new HashMap<>();
                       map.put("descriptionText", query);
                       Analytics2.trackView(getContext(), UIView.NoSearchResultsFound, computeScreen(), map);
                   }
                   mResultsAdapter.setQuery(query);
                   mResultsAdapter.setItems(result.groups, true);
                   bindRecycler(true);
               } else {
                   mTagsAdapter.setQuery(query);
                   mTagsAdapter.setItems(result.groups, false);
                   bindRecycler(false);
               }
               mTagClickBusy = false;
            }
        });
        mSearchTask.executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
    }

    public final void showPeopleState(int state) {
        // State 0 (also the default) hides the whole people section, 1 shows the activation
        // prompt, 2 shows the empty state and 3 shows the list with its view-all button. States 1
        // to 3 each log a view event.
        switch (state) {
            case 1:
                mPeopleView.setVisibility(View.VISIBLE);
                mPeopleRecycler.setVisibility(View.GONE);
                mPeopleEmptyState.setVisibility(View.GONE);
                mViewAllButton.setVisibility(View.GONE);
                mPeopleActivationState.setVisibility(View.VISIBLE);
                Analytics2.logEvent(getContext(), UIView.ActivateFamilyAndFriends.toString(),
                    UIEventScreen.ExploreCategory, new HashMap<String, String>(), true);
            break;
            case 2:
                mPeopleView.setVisibility(View.VISIBLE);
                mPeopleRecycler.setVisibility(View.GONE);
                mPeopleActivationState.setVisibility(View.GONE);
                mPeopleEmptyState.setVisibility(View.VISIBLE);
                mViewAllButton.setVisibility(View.GONE);
                Analytics2.logEvent(getContext(), UIView.EmptyFamilyAndFriends.toString(),
                    UIEventScreen.ExploreCategory, new HashMap<String, String>(), true);
            break;
            case 3:
                mPeopleView.setVisibility(View.VISIBLE);
                mPeopleRecycler.setVisibility(View.VISIBLE);
                mPeopleActivationState.setVisibility(View.GONE);
                mPeopleEmptyState.setVisibility(View.GONE);
                mViewAllButton.setVisibility(View.VISIBLE);
                Analytics2.logEvent(getContext(), UIEventScreen.FamilyAndFriends.toString(),
                    UIEventScreen.ExploreCategory, new HashMap<String, String>(), true);
            break;
            case 0:
            default:
                mPeopleRecycler.setVisibility(View.GONE);
                mPeopleActivationState.setVisibility(View.GONE);
                mPeopleEmptyState.setVisibility(View.GONE);
                mViewAllButton.setVisibility(View.GONE);
                mPeopleView.setVisibility(View.GONE);
        }
    }

    /**
     * Stored until the next onResume or resetExplore, when openPendingTag consumes it.
     */
    public void setPendingTarget(String screenName, String tag_id) {
        mPendingTag = screenName;
        mPendingPersonId = tag_id;
    }

    public final void onTabSelected(ExploreTab tab) {
        // The device tab shows the spinner only while the cache is unloaded and this view's
        // TagLoadTask is running; the albums tab uses the adapter's own loading state. The adapter
        // is swapped and relaid out only on an actual change.
        boolean isLoading = false;
        if (tab == ExploreTab.DeviceFolders) {
            if (!mExploreCache.isLoaded() && mLoadTask.loading) {
                isLoading = true;
            }
            bindAdapter();
        } else {
            isLoading = mAlbumsAdapter.isLoading();
            if (mTagRecycler.getAdapter() != mAlbumsAdapter) {
                mTagRecycler.setAdapter(mAlbumsAdapter);
                mAlbumsAdapter.updateLayout();
            }
        }

        updateTabAdapter();

        showLoading(isLoading);
        if (!isLoading) {
            mTagRecycler.startAnimation(mAnimationSlide);
        }
    }

    public final void openPendingTag(Context context) {
        // Three branches. The family-and-friends tag opens the matching person, or the people list
        // when none matches. The device tag name opens the device group named by the second value.
        // Any other name opens the matching server tag, or its sub-item named by the second value
        // when one exists.
        if (mPendingTag == null || mPendingTag.isEmpty()) {
            return;
        }

        if (context.getString(R.string.explore_tag_family_friends).equals(mPendingTag)) {
            if (mPendingPersonId != null) {
                // Only people already in the adapter can match; a match opens the person, clears
                // the target and returns immediately.
                for (Persona person : mPeopleAdapter.getPeople()) {
                    if (mPendingPersonId.equals(person.peopleId)) {
                        AppUtils.openPersonItem(context, person, null);
                        mPendingTag = null;
                        mPendingPersonId = null;
                        return;
                    }
                }
            }
            startActivity(new Intent(getContext(), PhotoTagActivity.class));
        } else if (mPendingTag.equals(mExploreCache.getDeviceTagName()) && mPendingPersonId != null) {
            for (ExploreItem tag : mExploreCache.getData().deviceRoot.groups) {
                if (tag.tagName.equals(mPendingPersonId)) {
                    AppUtils.openExploreItem(context, tag, null);
                    break;
                }
            }
        } else {
            boolean found = false;
            for (ExploreItem tag : mExploreCache.getData().serverTags) {
                if (tag.tagName.equals(mPendingTag)) {
                    if (mPendingPersonId != null && tag.hasSubItems()) {
                        found = false;
                        for (ExploreItem image : tag.groups) {
                            if (image.tagName.equals(mPendingPersonId)) {
                                AppUtils.openExploreItem(context, image, null);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            AppUtils.openExploreItem(context, tag, null);
                            break;
                        }
                    } else {
                        AppUtils.openExploreItem(context, tag, null);
                        break;
                    }
                }
            }
        }

        // Cleared after every branch, so each target is attempted once even if nothing matched.
        mPendingTag = null;
        mPendingPersonId = null;
    }
}
