package com.renratro.android.obfuscated;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers kept in lists by resource id (R.id), for the broadcast receivers to call: network
 * changes, battery changes and app upgrades. {@link HandlerRegistry} adds to the same lists.
 */
public final class NetworkChangeManager {

    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();

    private final SparseArray<List<Object>> mHandlers = new SparseArray<>();

    private NetworkChangeManager() {
    }

    public static NetworkChangeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the handler under the id; a handler already there is not added twice.
     */
    public synchronized void registerHandler(int id, Object handler) {
        List<Object> handlers = mHandlers.get(id);
        if (handlers == null) {
            handlers = new ArrayList<>();
            mHandlers.put(id, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Removes the handler from the id's list, together with any other handler of exactly
     * handlerClass, such as one left by an earlier instance of the same activity.
     */
    public synchronized void unregisterHandler(int id, Object handler, Class<?> handlerClass) {
        List<Object> handlers = mHandlers.get(id);
        if (handlers == null) {
            return;
        }
        for (int i = handlers.size() - 1; i >= 0; i--) {
            Object registered = handlers.get(i);
            if (registered == handler || registered.getClass() == handlerClass) {
                handlers.remove(i);
            }
        }
    }

    /**
     * A copy of the handlers under the id (empty when none), so handlers may unregister while
     * the caller goes through it. The element type is the caller's choice and is not checked.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getHandlers(int id) {
        List<T> copy = new ArrayList<>();
        List<Object> handlers = mHandlers.get(id);
        if (handlers != null) {
            for (Object handler : handlers) {
                copy.add((T) handler);
            }
        }
        return copy;
    }
}
