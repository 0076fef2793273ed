/*
 * Stand-in for AndroidX core (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.core.util;

/**
 * Object pools: released instances are kept (up to a maximum) and handed out again by acquire.
 */
public final class Pools {
    private Pools() {
    }

    /** A pool of instances. */
    public interface Pool<T> {

        /** A pooled instance, or null when the pool is empty. */
        T acquire();

        /** Returns the instance to the pool; false when the pool is full and it was dropped. */
        boolean release(T instance);
    }

    /** A pool for one thread at a time. */
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int poolSize;

        public SimplePool(int maxPoolSize) {
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (poolSize == 0) {
                return null;
            }
            poolSize--;
            T instance = (T) pool[poolSize];
            pool[poolSize] = null;
            return instance;
        }

        @Override
        public boolean release(T instance) {
            if (poolSize == pool.length) {
                return false;
            }
            pool[poolSize++] = instance;
            return true;
        }
    }

    /** A pool that may be used from several threads. */
    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T instance) {
            synchronized (lock) {
                return super.release(instance);
            }
        }
    }
}
