package ly.img.android.pesdk.backend.model.state;

import com.renratro.android.obfuscated.ProgressTracker;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Tracks whether an export is running and how far it has got, and reports progress to one listener
 * on the main thread.
 */
public class ProgressState extends ImglyState {
    public AtomicBoolean e;
    public AtomicBoolean f;
    public ProgressTracker g;
    public ProgressState.b l;
    public ThreadUtils.MainThreadRunnable m;
    
    public ProgressState() {
        this.e = new AtomicBoolean(false);
        this.f = new AtomicBoolean(false);
        this.g = new ProgressTracker();
        this.l = null;
        this.m = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // The listener is copied to a local, so a concurrent change to l cannot take
                // effect between the null check and the call.
                final ProgressState.b listener = ProgressState.this.l;
                if (listener != null) {
                    // Progress is read when the task runs, not when it was posted.
                    listener.a(ProgressState.this.j());
                }
            }
        };
        new AtomicBoolean(false);
    }
    
    public float j() {
        return this.g.getProgress();
    }
    
    public boolean l() {
        return this.e.get();
    }
    
    public boolean m() {
        return this.f.get();
    }
    
    /**
     * compareAndSet makes EXPORT_FINISH fire once per running export. The tracker is reset after
     * the event, so listeners still see the final progress.
     */
    public synchronized void n() {
        if (this.e.compareAndSet(true, false)) {
            this.dispatchEvent("ProgressState.EXPORT_FINISH");
            this.g.reset();
        }
    }
    
    public void o() {
        // Repeated start calls while an export is running send no second event.
        if (this.e.compareAndSet(false, true)) {
            this.dispatchEvent("ProgressState.EXPORT_START");
        }
    }
    
    public void a(final ProgressState.b progressListener) {
        this.l = progressListener;
    }
    
    public void a(final int type, final int nominator, final int denominator) {
        this.a(type, (long)nominator, (long)denominator);
    }
    
    public void a(final int type, final long nominator, final long denominator) {
        this.g.update(type, nominator, denominator);
        // The event is sent on the calling thread; only the listener call is moved to the main
        // thread.
        this.dispatchEvent("ProgressState.EXPORT_PROGRESS");
        if (this.l != null) {
            ThreadUtils.runOnMainThread(this.m);
        }
    }
    
    public interface b
    {
        void a(final float progress);
    }
}
