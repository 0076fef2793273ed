/*
 * Stand-in for androidx.lifecycle:lifecycle-process (not served by any reachable registry): a
 * small working replacement with only the members this project (and the Segment client) calls.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle of the whole app process: CREATED once attached, ON_START when the first activity
 * starts, ON_STOP 700 ms after the last one stops (so an activity recreated for a configuration
 * change does not count as leaving). ON_RESUME/ON_PAUSE are not dispatched.
 * <p>
 * The first get() attaches to the current Application, found through
 * android.app.ActivityThread.currentApplication() (by reflection: it is hidden API), so no init
 * call is needed. Must be used on the main thread, like the library.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {

    private static final long STOP_DELAY_MS = 700;

    private static ProcessLifecycleOwner instance;

    private final ProcessLifecycle lifecycle = new ProcessLifecycle(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedCount;

    private ProcessLifecycleOwner() {
    }

    @NonNull
    public static LifecycleOwner get() {
        if (instance == null) {
            instance = new ProcessLifecycleOwner();
            instance.attach(currentApplication());
        }
        return instance;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the current Application", e);
        }
    }

    private void attach(Application application) {
        lifecycle.dispatch(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedCount++;
                if (startedCount == 1 && lifecycle.getCurrentState() == Lifecycle.State.CREATED) {
                    lifecycle.dispatch(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    handler.postDelayed(ProcessLifecycleOwner.this::dispatchStopIfNeeded, STOP_DELAY_MS);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private void dispatchStopIfNeeded() {
        if (startedCount == 0 && lifecycle.getCurrentState() == Lifecycle.State.STARTED) {
            lifecycle.dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * Keeps the state and the observers. Observers are adapted by lifecycle-common's Lifecycling,
     * which calls @OnLifecycleEvent methods and DefaultLifecycleObserver callbacks.
     */
    private static final class ProcessLifecycle extends Lifecycle {
        private final LifecycleOwner owner;
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        ProcessLifecycle(LifecycleOwner owner) {
            this.owner = owner;
        }

        /** A new observer first gets the events up to the current state, as with the library. */
        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
            LifecycleEventObserver adapter = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, adapter);
            State reached = State.INITIALIZED;
            while (reached.compareTo(state) < 0) {
                Event event = Event.upFrom(reached);
                adapter.onStateChanged(owner, event);
                reached = event.getTargetState();
            }
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
            observers.remove(observer);
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return state;
        }

        void dispatch(Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
                observer.onStateChanged(owner, event);
            }
        }
    }
}
