/*
 * Keeps the current query in a field and runs one SearchTask at a time for it on the background
 * executor. Results are flattened into a de-duplicated file list that a grid adapter of square
 * cells reads. The query can come from the creation arguments, from setQuery or from the watched
 * text, but a search runs only once the view exists.
 */
package com.renratro.android.obfuscated;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search results: the photos and videos of the (up to three) tags that match the query, in a grid;
 * a tap opens them in the full-screen viewer. It watches the search bar's text: each change
 * searches again, and clearing the text hands back to the listener. The listener hears when a
 * search starts, which tags it found, and the text the bar should show.
 */
public class SearchFragment extends Fragment implements TextWatcher {

    public interface SearchListener {
        /**
         * searchResult is always true from this fragment, and query is the text the search ran
         * for, which can differ from the current text.
         */
        void onSearchItemsLoaded(List<ExploreItem> items, boolean searchResult, String query);

        void onSearchStarted();

        void onSearchTextChanged(SpannableStringBuilder text);
    }

    public SearchListener searchListener;
    public String query;
    public SearchTask searchTask;
    /**
     * Each result replaces this list rather than changing it in place; the adapter and openFile
     * read whichever list is current.
     */
    public List<MediaFile> files = new ArrayList<>();
    public RecyclerView recyclerView;
    public View emptyView;
    public ThumbnailLoader thumbnailLoader;

    /**
     * The query is stored in the arguments under "query" and is read only when the view is created
     * with no query set yet.
     */
    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle(1);
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /**
     * Searches for the query and has the search bar show it.
     */
    public void setQuery(String query) {
        // Before the view exists, search() returns at once; onViewCreated then searches the stored
        // query.
        this.query = query;
        if (searchListener != null) {
            searchListener.onSearchTextChanged(new SpannableStringBuilder(query));
        }
        search();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        emptyView = view.findViewById(R.id.fragment_search_empty);
        recyclerView = view.findViewById(R.id.fragment_search_recycler_view);
        // The column count comes from an integer resource chosen by orientation, and each cell is
        // the screen width divided by it: 1080 px over 4 columns gives 270 px, with any remainder
        // dropped.
        int columns = getResources().getInteger(AppVersions.isLandscape(getContext())
                ? R.integer.people_grid_columns_wide : R.integer.people_grid_columns);
        int cellSize = getResources().getDisplayMetrics().widthPixels / columns;
        thumbnailLoader = new ThumbnailLoader(getContext());
        thumbnailLoader.setThumbnailSize(cellSize, cellSize);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return files.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                thumbnailLoader.load(files.get(position), (ImageView) holder.itemView);
                // The position is captured when the row is bound; each new result calls
                // notifyDataSetChanged, so the rows are bound again against the new list.
                holder.itemView.setOnClickListener(v -> openFile(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A query that is already set, whether from setQuery, from typing or kept from an earlier
        // view, takes priority over the argument.
        if (query == null) {
            setQuery(getArguments().getString("query"));
        } else {
            search();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A result that still arrives after this point is dropped by the getView check in
        // showResult.
        TaskCanceller.cancel(searchTask);
        thumbnailLoader.release();
    }

    /**
     * Only afterTextChanged reacts to the text; the other two TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        query = s.toString();
        // Emptied text starts no search and leaves the last results on screen; because query is
        // now empty, later search() calls do nothing until text is typed again.
        if (query.isEmpty()) {
            if (searchListener != null) {
                searchListener.onSearchTextChanged(new SpannableStringBuilder(s));
            }
            return;
        }
        search();
    }

    /**
     * Runs the search for the current query, replacing one still running.
     */
    public final void search() {
        // With no view or no query there is nothing to search, so the call returns and any running
        // search keeps going.
        if (getView() == null || query == null || query.isEmpty()) {
            return;
        }
        TaskCanceller.cancel(searchTask);
        if (searchListener != null) {
            searchListener.onSearchStarted();
        }
        // The query is copied so the result is labelled with the text it ran for, even if the
        // field changes before the search finishes.
        String searched = query;
        searchTask = new SearchTask(getContext(), searched);
        searchTask.setLimit(3);
        searchTask.setListener(result -> showResult(result, searched));
        searchTask.executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
    }

    public final void showResult(ExploreItem result, String searched) {
        if (getView() == null) {
            return;
        }
        // Files are keyed by fileId, so a file in several tags appears once, at its first
        // position; a later tag's copy replaces the value but keeps that position. For tags [f1,
        // f2] and [f2, f3] the grid shows f1, f2, f3.
        Map<String, MediaFile> found = new LinkedHashMap<>();
        for (ExploreItem tag : result.groups) {
            for (MediaFile file : tag.getMediaFiles()) {
                found.put(file.fileId, file);
            }
        }
        files = new ArrayList<>(found.values());
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        Analytics2.trackScreen(getContext(), UIEventScreen.SearchResults);
        if (searchListener != null) {
            searchListener.onSearchItemsLoaded(result.groups, true, searched);
        }
    }

    public final void openFile(int index) {
        Intent intent = new Intent(getContext(), SyncItemSwipeViewerActivity.class);
        // The viewer reads its list from a static field, so a copy of the current files is placed
        // there before the intent starts, and the index points into that copy.
        SyncItemSwipeViewerActivity.mediaFiles = new ArrayList<>(files);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", index);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayShareButton", true);
        startActivity(intent);
    }
}
