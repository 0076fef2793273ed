package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.receivers.NetworkChangedReceiver;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Explore tab's data, shared by the app: the device folders and the server tags with their
 * media files, as ExploreDataPrefetcher last built them. Observers hear when new data is shown;
 * the load listener runs when the network comes back (so data that could not be fetched is
 * fetched), the reload listener after PreFetchExploreDataService has rebuilt the data. Data is
 * never null: it starts, and resets to, empty.
 */
public class ExploreCache extends Observable implements NetworkChangedReceiver.NetworkChangedListener {

    /**
     * Runs on the main thread when the cache wants its owner to load.
     */
    public interface ExploreListener {
        void onLoad();
    }

    /**
     * The device folders (the groups of deviceRoot) and the server tag categories.
     */
    public static class ExploreData {
        public final ExploreItem deviceRoot;
        public final List<ExploreItem> serverTags;

        public ExploreData(ExploreItem deviceRoot, List<ExploreItem> serverTags) {
            this.deviceRoot = deviceRoot;
            this.serverTags = serverTags;
        }
    }

    private static ExploreCache instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile ExploreData data;
    private volatile boolean loaded;
    private volatile boolean loading;
    private Context context;
    private ExploreListener loadListener;
    private ExploreListener reloadListener;

    private ExploreCache() {
        data = emptyData(null);
    }

    public static synchronized ExploreCache getInstance() {
        if (instance == null) {
            instance = new ExploreCache();
        }
        return instance;
    }

    /**
     * Keeps the application context and, the first time, starts listening for network changes.
     */
    public void init(Context context) {
        if (this.context == null) {
            NetworkChangeManager.getInstance().registerHandler(HandlerKeys.network_changed_handler, this);
        }
        this.context = context.getApplicationContext();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The executor for loads the UI starts, one at a time.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public ExploreData getData() {
        return data;
    }

    /**
     * Stores freshly built data; it is shown when refresh or notifyChanged runs.
     */
    public void setData(ExploreData data) {
        this.data = data;
        loaded = true;
    }

    /**
     * Drops the data, so the next load builds it again.
     */
    public void reset() {
        data = emptyData(context);
        loaded = false;
    }

    /**
     * Main thread: tells the observers to show the data.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    /**
     * Main thread, after the background service rebuilt the data: shows it and lets the reload
     * listener load what follows.
     */
    public void refresh() {
        notifyChanged();
        if (reloadListener != null) {
            reloadListener.onLoad();
        }
    }

    public void setLoadListener(ExploreListener listener) {
        loadListener = listener;
    }

    public void setReloadListener(ExploreListener listener) {
        reloadListener = listener;
    }

    /**
     * The tag name of the device folders' root item.
     */
    public String getDeviceTagName() {
        return context.getString(R.string.explore_tag_device_folders);
    }

    @Override
    public void onNetworkChanged(Context context, String action) {
        if (loadListener != null && NetworkUtils.isConnected(context)) {
            loadListener.onLoad();
        }
    }

    private static ExploreData emptyData(Context context) {
        ExploreItem root = new ExploreItem();
        root.tagName = context != null ? context.getString(R.string.explore_tag_device_folders) : null;
        root.groups = new ArrayList<>();
        return new ExploreData(root, new ArrayList<>());
    }
}
