package com.renratro.android.obfuscated;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    /** AtomicInteger providing us with thread safe counter*/
    public final static AtomicInteger idCounter = new AtomicInteger(1);

    /** Gets next id for our counter, returning 1 if it exceeds our limit (16,777,215) when it hits max with the increment.
     * This ensures the number of available ids still supports 16 million
     * and no overflow issue (i.e. returning a negative number)
     *
     * @return the next id
     */
    public static int nextId() {
        // MAX value is id 2^24-1 = 16,777,215
        int ID_MAX = (int) (Math.pow(2, 24) - 1);
        // Retries while another thread changes the counter between get and compareAndSet. The
        // value before the increment is returned, so ids run from 1 to ID_MAX and then start again
        // at 1.
        for (;;) {
            int i = idCounter.get();
            int newValue = i + 1;
            // If we hit max increment, just reset
            if (newValue > ID_MAX) {
                newValue = 1;
            }
            if (idCounter.compareAndSet(i, newValue)) {
                return i;
            }
        }
    }

    /** For API version >= 17 calls View.generateViewId, otherwise
     * returns our own id.
     *
     * @return generated id
     */
    public static int generateViewId() {
        // View.generateViewId does not exist before API 17.
        if (Build.VERSION.SDK_INT < 17) {
            return nextId();
        }
        else {
            return View.generateViewId();
        }
    }
}
