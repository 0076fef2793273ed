/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps work by unique name and runs it on background threads: once after its initial delay, or
 * periodically at a fixed rate. Work lives only as long as the process (the library persists it).
 */
public final class WorkManager {
    private static final String TAG = "WorkManager";

    private static WorkManager instance;

    private final Context appContext;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final Map<String, WorkRecord> uniqueWork = new HashMap<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    @NonNull
    public static synchronized WorkManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Only REPLACE exists here: any work under the name is cancelled first. */
    public void enqueueUniqueWork(@NonNull String uniqueWorkName,
            @NonNull ExistingWorkPolicy existingWorkPolicy, @NonNull OneTimeWorkRequest work) {
        enqueue(uniqueWorkName, work, 0);
    }

    /** Only REPLACE exists here: any work under the name is cancelled first. */
    public void enqueueUniquePeriodicWork(@NonNull String uniqueWorkName,
            @NonNull ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
            @NonNull PeriodicWorkRequest periodicWork) {
        enqueue(uniqueWorkName, periodicWork, periodicWork.intervalMillis);
    }

    /** The states of the kept work that carries tag, as an already completed future. */
    @NonNull
    public synchronized Future<List<WorkInfo>> getWorkInfosByTag(@NonNull String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        for (WorkRecord record : uniqueWork.values()) {
            if (record.request.tags.contains(tag)) {
                infos.add(new WorkInfo(record.state));
            }
        }
        return CompletableFuture.completedFuture(infos);
    }

    private synchronized void enqueue(String name, WorkRequest request, long intervalMillis) {
        WorkRecord old = uniqueWork.remove(name);
        if (old != null) {
            old.state = WorkInfo.State.CANCELLED;
            old.future.cancel(false);
        }
        WorkRecord record = new WorkRecord(request, intervalMillis > 0);
        uniqueWork.put(name, record);
        record.future = intervalMillis > 0
                ? executor.scheduleAtFixedRate(record::run, request.initialDelayMillis, intervalMillis,
                        TimeUnit.MILLISECONDS)
                : executor.schedule(record::run, request.initialDelayMillis, TimeUnit.MILLISECONDS);
    }

    private final class WorkRecord {
        final WorkRequest request;
        final boolean periodic;
        volatile WorkInfo.State state = WorkInfo.State.ENQUEUED;
        Future<?> future;

        WorkRecord(WorkRequest request, boolean periodic) {
            this.request = request;
            this.periodic = periodic;
        }

        /** Makes a new worker and runs doWork; a periodic record goes back to ENQUEUED. */
        void run() {
            state = WorkInfo.State.RUNNING;
            WorkInfo.State end;
            try {
                Worker worker = request.workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(appContext, new WorkerParameters(request.inputData));
                worker.doWork();
                end = periodic ? WorkInfo.State.ENQUEUED : WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                Log.e(TAG, "Work " + request.workerClass.getName() + " failed", e);
                end = periodic ? WorkInfo.State.ENQUEUED : WorkInfo.State.FAILED;
            }
            if (state == WorkInfo.State.RUNNING) {
                state = end;
            }
        }
    }
}
