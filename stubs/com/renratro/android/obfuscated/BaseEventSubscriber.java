/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the event subscriber
 * classes (ToolStackEventSubscriber and the others).
 */
package com.renratro.android.obfuscated;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * A subscriber serves the objects added to it. Its get*EventNames() say which events it takes on
 * which thread; the method it is called with is the one of the interface
 * {@code $EventCall_<State>_<EVENT>.<Thread>} that it implements for that event.
 */
public abstract class BaseEventSubscriber {
    /** Names of the events already sent in this editor session. */
    protected Set<String> initStates;
    private StateHandler stateHandler;
    private final List<Object> targets = new ArrayList<>();

    public void bind(StateHandler stateHandler, Set<String> sentEventNames) {
        this.stateHandler = stateHandler;
        this.initStates = sentEventNames;
    }

    public synchronized void add(Object object) {
        targets.add(object);
    }

    public synchronized void remove(Object object) {
        targets.remove(object);
    }

    public <T extends StateObservable> T getStateModel(Class<T> modelClass) {
        return stateHandler.getStateModel(modelClass);
    }

    public abstract String[] getSynchronyEventNames();

    /** The events it takes on the main thread: none unless a subscriber names them. */
    public String[] getMainThreadEventNames() {
        return new String[0];
    }

    /** The events it takes on a worker thread: none unless a subscriber names them. */
    public String[] getWorkerThreadEventNames() {
        return new String[0];
    }

    /** Calls the method for {@code eventName} on {@code thread} with each added object. */
    public void handleEvent(String eventName, String thread) {
        String callName = "$EventCall_" + eventName.replaceFirst("\\.", "_");
        Method method = null;
        for (Class<?> type = getClass(); type != null && method == null; type = type.getSuperclass()) {
            for (Class<?> eventCall : type.getInterfaces()) {
                Class<?> owner = eventCall.getEnclosingClass();
                if (owner != null && owner.getSimpleName().equals(callName)
                        && eventCall.getSimpleName().equals(thread)) {
                    method = eventCall.getDeclaredMethods()[0];
                }
            }
        }
        if (method == null) {
            throw new IllegalStateException(getClass().getName() + " takes " + eventName + " but has no " + callName + "." + thread);
        }
        List<Object> current;
        synchronized (this) {
            current = new ArrayList<>(targets);
        }
        try {
            for (Object target : current) {
                method.invoke(this, target);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
