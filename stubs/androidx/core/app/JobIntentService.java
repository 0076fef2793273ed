/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued work items one at a time on a background thread, one queue per service class.
 * Unlike the library, the work runs in-process without starting the service through the system
 * (no JobScheduler, no startService): one instance per class is made on the first enqueue,
 * attached to the application context and kept for later work.
 */
public abstract class JobIntentService extends Service {

    private static final Map<Class<?>, JobIntentService> SERVICES = new HashMap<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Queues work for the service class cls. The job id is not used: each class has its own queue.
     */
    public static void enqueueWork(@NonNull Context context, @NonNull Class<?> cls, int jobId,
            @NonNull Intent work) {
        JobIntentService service;
        synchronized (SERVICES) {
            service = SERVICES.get(cls);
            if (service == null) {
                try {
                    service = (JobIntentService) cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
                }
                service.attachBaseContext(context.getApplicationContext());
                service.onCreate();
                SERVICES.put(cls, service);
            }
        }
        JobIntentService target = service;
        target.executor.execute(() -> target.onHandleWork(work));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called on the background thread for each queued intent, in the order they were queued. */
    protected abstract void onHandleWork(@NonNull Intent intent);
}
