package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * The images of one optimize category in a media list. Opened from a push notification, it first
 * fetches the optimize results into OptimizeStorageCache, under a progress overlay, and then
 * releases the cache so the host hears of the new results. The screen closes once every image
 * has been kept or deleted.
 */
public class OptimizeCategoryFragment extends MediaListFragment {
    public final Logger logger = LoggerFactory.getLogger(OptimizeCategoryFragment.class);

    public String optimizationImageTag;
    public View overlay;
    public FetchResultsTask fetchTask;

    @Override
    public MediaAdapter createAdapter() {
        return new OptimizeCategoryAdapter(getActivity(), recyclerView, selectedItems, optimizationImageTag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        optimizationImageTag = getArguments().getString("com.renratro.android.mediabackup.vault.fragment.extra.OptimizationImageTag");
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        overlay = inflater.inflate(R.layout.view_optimize_category_overlay, root, false);
        root.addView(overlay);
        if (getArguments().getBoolean("com.renratro.android.mediabackup.vault.fragment.extra.IsLaunchedFromPushNotification", false)
                && fetchTask == null) {
            overlay.setVisibility(View.VISIBLE);
            fetchTask = new FetchResultsTask(this);
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TaskCanceller.cancel(fetchTask);
    }

    /**
     * True while the results are being fetched.
     */
    public boolean isOverlayShown() {
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finishHost() {
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Fetches the optimize results into the cache; offline or on failure the cache keeps what it
     * has. Either way the list is loaded from the cache and the cache released afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public static class FetchResultsTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<OptimizeCategoryFragment> fragmentRef;
        private final Context context;

        FetchResultsTask(OptimizeCategoryFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            context = fragment.getActivity().getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OptimizeDataPrefetcher.prefetchOptimizeImages(context);
            } catch (Exception e) {
                OptimizeCategoryFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.logger.error("[Exception] Unable to get Optimize images ", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            OptimizeCategoryFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getView() != null) {
                fragment.overlay.setVisibility(View.GONE);
                fragment.getAdapter().refresh();
            }
            OptimizeStorageCache.getInstance().release();
        }
    }
}
