package com.renratro.android.obfuscated;

import android.util.SparseArray;

/**
 * Maps resource ids (R.id) to the classes the app opens or builds for them: screens, services
 * and helpers. Application registers the routes at start-up.
 */
public final class ActivityRouter {

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private final SparseArray<Class<?>> mRoutes = new SparseArray<>();

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Routes the id to the class, replacing an earlier route.
     */
    public synchronized void register(int id, Class<?> target) {
        mRoutes.put(id, target);
    }

    /**
     * The class routed to the id, or null when none is registered.
     */
    public synchronized Class<?> getActivityClass(int id) {
        return mRoutes.get(id);
    }
}
