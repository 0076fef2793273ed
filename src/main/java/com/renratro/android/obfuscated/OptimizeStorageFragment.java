/*
 * Shows the images suggested for storage optimization under one tag. onCreateView reads the tag
 * and the push-launch flag from the arguments. A push launch fetches results on a background task,
 * or shows a no-network message when offline. Any other launch reads the cached group and finishes
 * the activity if the group is missing. Results pass through showResult, which fills the adapter,
 * switches between the list and the empty message, and reports analytics. messageShown marks the
 * no-network state, so onPause cancels the work and onResume retries the load once the network is
 * back.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class OptimizeStorageFragment extends BaseFragment {
    public Logger logger;

    /**
     * Notified once the list view has been created.
     */
    public OptimizeStorageHost.OptimizeListener resultListener;
    public View messageLayout;

    /**
     * Kept so the task can be cancelled on pause or destroy and is not started twice.
     */
    public LoadImagesTask loadTask;

    public OptimizeStorageAdapter adapter;

    public String optimizationImageTag;
    public boolean launchedFromPush;

    public RecyclerView galleryView;
    public ProgressBar progressBar;
    /**
     * Set only by showNoNetworkState and cleared by showResult. It gates the retry logic in
     * onPause and onResume.
     */
    public boolean messageShown;

    public OptimizeStorageFragment() {
        this.logger = LoggerFactory.getLogger(OptimizeStorageFragment.class);
    }

    /**
     * Reads launchedFromPush and optimizationImageTag, so it must run after onCreateView has read
     * them from the arguments.
     */
    public OptimizeStorageAdapter createAdapter() {
        return new OptimizeStorageAdapter(this.getActivity(), UIEventScreen.OptimizeStorageCategory, this.launchedFromPush, this.optimizationImageTag);
    }

    public OptimizeStorageAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Returns true only when it cleared an active selection. It returns false when there is no
     * adapter or the adapter is not in selection mode.
     */
    public boolean collapseSelection() {
        if (this.adapter != null && this.adapter.isSelectionMode()) {
            this.adapter.clearSelection();
            return true;
        } else {
            return false;
        }
    }

    public void startLoadTask() {
        // Starts a new task only when none exists or the last one has finished. A running or
        // pending task is left alone, and a finished one is replaced because an AsyncTask runs at
        // most once.
        if (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.loadTask = new OptimizeStorageFragment.LoadImagesTask(this.getActivity());
            // The thread pool executor runs it in parallel instead of queuing it behind other
            // tasks on the default serial executor.
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Does nothing before the fragment's views are found.
     */
    public void showEmptyState() {
        if (this.messageLayout == null) {
            return;
        }

        this.messageLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.galleryView.setVisibility(View.GONE);

        // empty state icon drawable resource
        this.showMessageLayout(2131230959, R.string.images_already_cleaned_up_header, R.string.images_already_cleaned_up_message, R.string.similar, R.string.go_to_gallery_button);
        // The activity null check matters because the click may come after the fragment is
        // detached.
        this.messageLayout.findViewById(R.id.message_action_button).setOnClickListener(clickedView -> {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                AppUtils.navigateToStartScreen(activity, true);
            }

        });
    }

    public void showNoNetworkState() {
        // Unlike showEmptyState there is no null guard, so this relies on onCreateView having
        // found the views.
        this.messageLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.galleryView.setVisibility(View.GONE);

        // no network icon drawable resource
        this.showMessageLayout(2131230941, R.string.no_network_header, R.string.images_network_unavailable_message, R.string.similar, R.string.launch_settings_button);
        this.messageLayout.findViewById(R.id.message_action_button).setOnClickListener(view -> {
            // Opens the system Wi-Fi settings screen.
            Intent settingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            this.startActivity(settingsIntent);
        });
        // Lets onPause cancel the work and onResume retry the load when connectivity returns.
        this.messageShown = true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the layout only when the adapter has items.
        if (this.adapter.getItemCount() > 0) {
            this.adapter.refreshLayout();
        }

        if (this.messageLayout != null) {
            ImageView imageView = (ImageView)this.messageLayout.findViewById(R.id.message_icon);
            if (imageView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                if (params != null) {
                    // top margin dimension resource
                    params.setMargins(0, (int) this.getResources().getDimension(2131165849), 0, 0);
                    imageView.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558541, container, false);
        // The arguments must be set, as newInstance does. The push flag defaults to true when it
        // is absent.
        this.optimizationImageTag = this.getArguments().getString("com.renratro.android.mediabackup.vault.fragment.extra.OptimizationImageTag");
        this.launchedFromPush = this.getArguments().getBoolean("com.renratro.android.mediabackup.vault.fragment.extra.IsLaunchedFromPushNotification", true);
        this.progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        this.galleryView = (RecyclerView)rootView.findViewById(R.id.gallery_view);
        this.messageLayout = rootView.findViewById(R.id.message_layout);

        // The adapter is set up before the load decision because both showResult and the load
        // task's result path need it.
        this.adapter = this.createAdapter();
        this.adapter.setSelectionEnabled(true);
        this.adapter.initialize();
        this.galleryView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.galleryView.setAdapter(this.adapter);
        if (this.launchedFromPush) {
            if (!NetworkUtils.isConnected(this.getActivity())) {
                this.showNoNetworkState();
            } else {
                this.startLoadTask();
            }
        } else {
            // The group comes from an earlier fetch. A missing group closes the whole activity.
            MediaFileGroup imageFileGroup = OptimizeStorageCache.getInstance().getGroup(this.optimizationImageTag);
            if (imageFileGroup != null) {
                this.showResult(imageFileGroup);
            } else {
                this.getActivity().finish();
            }
        }

        // Runs on every path, including the one that finishes the activity.
        if (this.resultListener != null) {
            this.resultListener.onListViewCreated();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending loads and the task are cancelled before the adapter is released.
        this.adapter.cancelPendingLoads();
        TaskCanceller.cancel(this.loadTask);
        this.adapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only while the no-network message from a push launch is showing. A loaded list
        // is untouched.
        if (this.launchedFromPush && this.messageShown) {
            this.adapter.cancelPendingLoads();
            TaskCanceller.cancel(this.loadTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only after a push launch, while the no-network message shows and the device is
        // now connected.
        if (this.launchedFromPush && this.messageShown && NetworkUtils.isConnected(this.getActivity())) {
            this.startLoadTask();
        }
    }

    public final void showResult(MediaFileGroup imageFileGroup) {
        this.adapter.setData(imageFileGroup);
        this.progressBar.setVisibility(View.GONE);
        // A group with zero file groups shows the empty-state message instead of the list.
        if (imageFileGroup.getFileGroups().size() == 0) {
            this.showEmptyState();
        } else {
            this.galleryView.setVisibility(View.VISIBLE);
            this.messageLayout.setVisibility(View.GONE);
        }

        // Clears the no-network flag so onPause and onResume stop retrying.
        this.messageShown = false;
        // The two zero arguments are passed as is. Group count and screen category are added on
        // top of the built parameters.
        HashMap<String, String> analyticsParams = FreeUpAnalyticsParams.build(imageFileGroup.getCount(), imageFileGroup.getTotalSize(), 0L, 0L);
        analyticsParams.put("totalGroups", Integer.toString(imageFileGroup.getFileGroups().size()));
        analyticsParams.put("screenCategory", this.optimizationImageTag);
        Analytics2.trackScreen(this.getActivity(), UIEventScreen.OptimizeStorageCategory, analyticsParams);
    }

    /**
     * The argument keys must match the ones read in onCreateView.
     */
    public static OptimizeStorageFragment newInstance(String optimizationImageTag, boolean launchedFromPush) {
        OptimizeStorageFragment fragment = new OptimizeStorageFragment();
        Bundle args = new Bundle();
        args.putString("com.renratro.android.mediabackup.vault.fragment.extra.OptimizationImageTag", optimizationImageTag);
        args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.IsLaunchedFromPushNotification", launchedFromPush);
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultListener(OptimizeStorageHost.OptimizeListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The message string is formatted with the string from optimizeStringId as its single
     * argument. The icon is tinted with SRC_ATOP before it is shown.
     */
    public void showMessageLayout(int iconId, int headerId, int messageId, int optimizeStringId, int buttonLabelId) {
        Drawable icon = ContextCompat.getDrawable(this.getActivity(), iconId);
        // icon tint color resource
        icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this.getActivity(), 2131099723), BlendModeCompat.SRC_ATOP));
        ((ImageView)this.messageLayout.findViewById(R.id.message_icon)).setImageDrawable(icon);
        ((TextView)this.messageLayout.findViewById(R.id.message_header)).setText(headerId);
        ((TextView)this.messageLayout.findViewById(R.id.message_text)).setText(this.getString(messageId, new Object[]{this.getString(optimizeStringId)}));
        ((Button)this.messageLayout.findViewById(R.id.message_action_button)).setText(buttonLabelId);
    }

    @SuppressLint({"StaticFieldLeak"})
    public class LoadImagesTask extends AsyncTask<Void, Void, MediaFileGroup> {
        // The weak reference lets the background work notice when the context has been collected.
        public WeakReference<Context> contextRef;

        public LoadImagesTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            OptimizeStorageFragment.this.progressBar.setVisibility(View.VISIBLE);
            OptimizeStorageFragment.this.galleryView.setVisibility(View.GONE);
            OptimizeStorageFragment.this.messageLayout.setVisibility(View.GONE);
        }

        @Override
        public MediaFileGroup doInBackground(Void... params) {
            Context context = this.contextRef.get();
            if (context == null) {
                return null;
            }

            try {
                List<ImageOptimizationInfo> imageOptimizeResults = new AccountOptionsClient(context).getOptimizeImageResults();
                OptimizeStorageCache imageOptimizeResultsCache = OptimizeStorageCache.getInstance();
                imageOptimizeResultsCache.update(context, imageOptimizeResults);
                return imageOptimizeResultsCache.getGroup(OptimizeStorageFragment.this.optimizationImageTag);
            } catch (Exception exception) {
                OptimizeStorageFragment.this.logger.error("[Exception] Unable to get Optimize images ", exception, new Object[0]);
                return null;
            }
        }

        @Override
        public void onPostExecute(MediaFileGroup imageFileGroup) {
            // Skips all UI work once the context has been collected.
            if (this.contextRef.get() == null) {
                return;
            }

            OptimizeStorageCache imageOptimizeResultsCache = OptimizeStorageCache.getInstance();
            if (imageFileGroup != null) {
                OptimizeStorageFragment.this.showResult(imageFileGroup);
            }

            // The cache is released after every completed fetch, whether or not a group came back.
            imageOptimizeResultsCache.release();
        }
    }
}
