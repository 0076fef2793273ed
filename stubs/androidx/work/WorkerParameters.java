/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

/**
 * What WorkManager hands a worker it creates.
 */
public final class WorkerParameters {
    private final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }

    @NonNull
    public Data getInputData() {
        return inputData;
    }
}
