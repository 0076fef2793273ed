package com.renratro.android.obfuscated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A grid of media files in sections, shown through the {@link MediaAdapter} from createAdapter.
 * Arguments (keys "com.renratro.android.mediabackup.vault.fragment.extra.*"):
 * EnableMediaSelection and RestrictMultiSelect decide whether a long press starts selection
 * mode, OpenMediaSelection starts the list in selection mode, and FetchChangesFromServer starts a
 * sync when the list is first shown. The selection lives in selectedItems, so it outlasts the
 * adapter. While loading a progress view shows, and an empty list shows an empty message.
 */
public class MediaListFragment extends Fragment {
    private static final String EXTRA = "com.renratro.android.mediabackup.vault.fragment.extra.";
    private static final int MIN_COLUMNS = 3;

    public RecyclerView recyclerView;
    public final List<ViewHolderDelegate> selectedItems = new ArrayList<>();

    private final List<OptimizeListener> readyListeners = new ArrayList<>();
    private MediaAdapter adapter;
    private View progressView;
    private View emptyView;
    private int shownCount = -1;
    private boolean syncStarted;

    /**
     * The list's adapter; null until the view has been created.
     */
    public MediaAdapter getAdapter() {
        return adapter;
    }

    /**
     * Makes the adapter when the view is created; the default lists every displayable file.
     */
    public MediaAdapter createAdapter() {
        return new MediaAdapter(getActivity(), recyclerView, selectedItems);
    }

    /**
     * Runs the listener once the adapter exists: at once if it already does.
     */
    public void setOnReadyListener(OptimizeListener listener) {
        if (adapter != null) {
            listener.onComplete();
        } else {
            readyListeners.add(listener);
        }
    }

    /**
     * A back press first leaves selection mode. Returns whether it was used.
     */
    public boolean handleBackPressed() {
        return adapter != null && adapter.clearSelection();
    }

    /**
     * Called when the list, having shown files, becomes empty. Screens that only make sense with
     * files close here; the default keeps the empty list.
     */
    public void finishHost() {
    }

    /**
     * Hands a chosen media option to the host screen when it listens for one.
     */
    public void onOptionSelected(int which) {
        if (getActivity() instanceof IntListener) {
            ((IntListener) getActivity()).onValue(which);
        }
    }

    /**
     * The selected files; empty before the adapter exists.
     */
    public List<MediaFile> getSelectedFiles() {
        return adapter == null ? Collections.emptyList() : adapter.getSelectedItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        progressView = view.findViewById(R.id.fragment_media_progress);
        emptyView = view.findViewById(R.id.fragment_media_empty);
        recyclerView = view.findViewById(R.id.fragment_media_recycler_view);
        // As many thumbnail-wide columns as fit the screen, at least three; other rows span the
        // whole width.
        int columns = Math.max(MIN_COLUMNS, getResources().getDisplayMetrics().widthPixels
                / getResources().getDimensionPixelSize(R.dimen.media_file_thumbnail_size));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        recyclerView.setLayoutManager(layoutManager);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (adapter != null) {
            adapter.release();
        }
        adapter = createAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == R.layout.adapter_media_thumbnail ? 1 : columns;
            }
        });
        adapter.setLongPressSelection(args.getBoolean(EXTRA + "EnableMediaSelection", false)
                && !args.getBoolean(EXTRA + "RestrictMultiSelect", false));
        adapter.setGalleryListener(new GalleryListener() {
            @Override
            public void onMediaLoaded(int count) {
                showCount(count);
            }
        });
        recyclerView.setAdapter(adapter);

        for (OptimizeListener listener : readyListeners) {
            listener.onComplete();
        }
        readyListeners.clear();
        if (args.getBoolean(EXTRA + "OpenMediaSelection", false)) {
            adapter.startSelection();
        }
        adapter.refresh();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.onStart();
        Bundle args = getArguments();
        if (!syncStarted && args != null && args.getBoolean(EXTRA + "FetchChangesFromServer", false)) {
            syncStarted = true;
            GalleryFragment.startSync(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Hides the progress view after a load and shows the empty message for an empty list. A list
     * that had files and lost them all ends with finishHost.
     */
    private void showCount(int count) {
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        boolean emptied = shownCount > 0 && count == 0;
        shownCount = count;
        if (emptied) {
            finishHost();
        }
    }

    /**
     * Told once the fragment's adapter has been made.
     */
    public interface OptimizeListener {
        void onComplete();
    }
}
