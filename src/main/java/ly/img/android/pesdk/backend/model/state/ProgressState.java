/*
 * Tracks whether an export is running and how far it has got, and passes progress to an optional
 * listener on the main thread. notifyExportStart() and notifyExportFinish() flip exportRunning
 * with compare-and-set, so repeated calls send EXPORT_START or EXPORT_FINISH only on a real
 * change, and finishing resets the tracker. updateProgress() feeds the tracker, sends
 * EXPORT_PROGRESS and, when a listener is set, posts notifyListener, which reads the progress when
 * it runs.
 */
package ly.img.android.pesdk.backend.model.state;

import com.renratro.android.obfuscated.ProgressTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ProgressState extends ImglyState {
    public AtomicBoolean exportRunning;
    public AtomicBoolean f;
    public ProgressTracker tracker;
    public ProgressState.ProgressListener listener;
    /**
     * One reusable runnable posted for every update; it reads the tracker when it runs, not when
     * it is posted, so several queued posts may all report the latest value.
     */
    public ThreadUtils.MainThreadRunnable notifyListener;
    
    public ProgressState() {
        this.exportRunning = new AtomicBoolean(false);
        this.f = new AtomicBoolean(false);
        this.tracker = new ProgressTracker();
        this.listener = null;
        this.notifyListener = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // The listener is copied to a local, so a concurrent change to listener cannot take
                // effect between the null check and the call.
                final ProgressState.ProgressListener listener = ProgressState.this.listener;
                if (listener != null) {
                    listener.onProgress(ProgressState.this.getProgress());
                }
            }
        };
        new AtomicBoolean(false);
    }
    
    public float getProgress() {
        return this.tracker.getProgress();
    }
    
    public boolean isExportRunning() {
        return this.exportRunning.get();
    }
    
    public boolean m() {
        return this.f.get();
    }
    
    public synchronized void notifyExportFinish() {
        // Only the call that sees true sends EXPORT_FINISH, and the tracker is reset only on that
        // change.
        if (this.exportRunning.compareAndSet(true, false)) {
            this.dispatchEvent("ProgressState.EXPORT_FINISH");
            this.tracker.reset();
        }
    }
    
    public void notifyExportStart() {
        if (this.exportRunning.compareAndSet(false, true)) {
            this.dispatchEvent("ProgressState.EXPORT_START");
        }
    }
    
    public void setProgressListener(final ProgressState.ProgressListener progressListener) {
        this.listener = progressListener;
    }
    
    public void updateProgress(final int type, final int nominator, final int denominator) {
        // Widened to long so both overloads go through one tracker update.
        this.updateProgress(type, (long)nominator, (long)denominator);
    }
    
    public void updateProgress(final int type, final long nominator, final long denominator) {
        this.tracker.update(type, nominator, denominator);
        this.dispatchEvent("ProgressState.EXPORT_PROGRESS");
        // The event is sent on every call, but the main-thread post happens only if a listener is
        // set at that moment.
        if (this.listener != null) {
            ThreadUtils.runOnMainThread(this.notifyListener);
        }
    }
    
    public interface ProgressListener
    {
        void onProgress(final float progress);
    }
}
