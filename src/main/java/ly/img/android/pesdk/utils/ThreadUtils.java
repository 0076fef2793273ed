package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The editor's threading: tasks for the main thread (MainThreadRunnable), named tasks for the
 * shared worker pool (WorkerThreadRunnable, and QueuedThreadRunnable, which coalesces repeated
 * starts), a result one thread waits on for another (WaitableResult), and a count of background
 * exports in flight.
 */
public final class ThreadUtils {
    private static final String TAG = "ThreadUtils";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final WorkerPool workerPool = new WorkerPool();
    private static final AtomicInteger backgroundTasks = new AtomicInteger();

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts the runnable to the main thread; it runs after what is already queued there.
     */
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs the block on the main thread and returns its result, waiting for it when called from
     * another thread. On the main thread the block runs at once.
     */
    public static <T> T runOnMainThreadAndWait(Callable<T> block) {
        try {
            if (isMainThread()) {
                return block.call();
            }
            FutureTask<T> future = new FutureTask<>(block);
            mainHandler.post(future);
            return future.get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The shared pool the worker tasks run on.
     */
    public static WorkerPool getWorkerPool() {
        return workerPool;
    }

    /**
     * Counts an export running in the background; each call is balanced by done().
     */
    public static void requestBackgroundStart() {
        Log.d(TAG, "Background exports running: " + backgroundTasks.incrementAndGet());
    }

    public static void done() {
        Log.d(TAG, "Background exports running: " + backgroundTasks.decrementAndGet());
    }

    /**
     * A task for the main thread. invoke() posts it once: further calls before it runs add
     * nothing, calls after it started post it again.
     */
    public abstract static class MainThreadRunnable implements Runnable {
        private final AtomicBoolean queued = new AtomicBoolean(false);
        private final Runnable post = () -> {
            queued.set(false);
            run();
        };

        public void invoke() {
            if (queued.compareAndSet(false, true)) {
                mainHandler.post(post);
            }
        }
    }

    /**
     * A named task for a worker thread. The worker takes the task's name while running it; run()
     * may also be called directly to work on the calling thread.
     */
    public abstract static class ThreadRunnable implements Runnable {
        public final String name;

        protected ThreadRunnable(String name) {
            this.name = name;
        }

        /**
         * Starts the task on the worker pool.
         */
        public abstract void invoke();
    }

    /**
     * A worker task that runs once per start.
     */
    public abstract static class WorkerThreadRunnable extends ThreadRunnable {
        public WorkerThreadRunnable(String name) {
            super(name);
        }

        @Override
        public void invoke() {
            workerPool.addTask(this);
        }
    }

    /**
     * A worker task for work that is asked for again and again: starts while it waits add
     * nothing, and a start while it runs makes it run once more afterwards.
     */
    public abstract static class QueuedThreadRunnable extends ThreadRunnable {
        private final AtomicBoolean queued = new AtomicBoolean(false);
        private final AtomicBoolean running = new AtomicBoolean(false);

        public QueuedThreadRunnable(String name) {
            super(name);
        }

        @Override
        public void invoke() {
            queued.set(true);
            if (running.compareAndSet(false, true)) {
                workerPool.execute(name, this::drain);
            }
        }

        private void drain() {
            do {
                try {
                    while (queued.getAndSet(false)) {
                        run();
                    }
                } finally {
                    running.set(false);
                }
            } while (queued.get() && running.compareAndSet(false, true));
        }
    }

    /**
     * Runs worker tasks on a pool that grows as needed and drops idle threads.
     */
    public static final class WorkerPool {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        private WorkerPool() {
        }

        public void addTask(ThreadRunnable task) {
            execute(task.name, task);
        }

        private void execute(String name, Runnable work) {
            executor.execute(() -> {
                Thread thread = Thread.currentThread();
                String poolName = thread.getName();
                thread.setName(name);
                try {
                    work.run();
                } finally {
                    thread.setName(poolName);
                }
            });
        }
    }

    /**
     * A result one thread waits for while another delivers it. reset() arms it, setResult(value)
     * delivers, and waitForResult() waits for the delivery and returns it.
     */
    public static final class WaitableResult<T> {
        private volatile CountDownLatch latch = new CountDownLatch(1);
        private volatile T value;

        public void reset() {
            latch = new CountDownLatch(1);
        }

        public void setResult(T value) {
            this.value = value;
            latch.countDown();
        }

        public T waitForResult() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return value;
        }
    }
}
