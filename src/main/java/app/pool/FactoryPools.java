package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build pools which fall back to a Factory when empty and run a Resetter on
 * every release.
 */
public final class FactoryPools {

    /**
     * One shared stateless instance serves every element type through the unchecked cast in
     * noOpResetter.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Wraps the given pool in a pool that uses the given factory to produce new instances when
     * the pool is empty, and a no-op resetter for instances as they are released to the given pool.
     */
    public static <T extends Poolable> Pools.Pool<T> wrapFactory(Pools.Pool<T> pool,
                                                              Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    /**
     * Returns a Pool implementation that uses the specified {@link Pools.Pool},
     * {@link Factory}, and {@link Resetter}.
     *
     * @param pool     The pool to use as the core of this pool.
     * @param factory  The factory to use to create new instances when the pool is empty.
     * @param resetter The resetter to use to reset objects back to a clean state before
     *                 they're put back into the pool.
     * @param <T>      The type of object this pool will pool.
     */
    public static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory,
                                                  Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> noOpResetter() {
        // The cast holds only because NO_OP_RESETTER never reads or stores its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }


    /**
     * Returns a Pool implementation of the given maximum size that uses the specified
     * {@link Factory} and a no-op {@link Resetter}.
     *
     * @param max      The maximum size of the pool.
     * @param factory  The factory to use to create new instances when the pool is empty.
     * @param <T>      The type of object this pool will pool.
     */
    public static <T extends Poolable> Pools.Pool<T> createSizedPool(int max, Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(max);
        return createPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    /**
     * Returns a list pool with a maximum size of 20.
     *
     * @param <T> The type of object to store in the pool.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Returns a bounded list pool.
     *
     * @param max The maximum size of the pool.
     * @param <T> The type of object to store in the pool.
     *
     */
    public static <T> Pools.Pool<List<T>> createListPool(int max) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(max);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        // Clearing on release means a list taken from the pool always starts empty;
        // ArrayList.clear keeps the backing capacity for reuse.
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        };
        return createPool(pool, factory, resetter);
    }

    /** A {@link Poolable} item has an associated {@link PoolState}. */
    public interface Poolable {
        /**
         * Returns the {@link PoolState} for the {@link Poolable}.
         */
        PoolState getPoolState();
    }

    /**
     * Wraps another pool: it marks Poolable state, resets on release and creates on demand when
     * nothing is available.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set and reset runs before the inner pool sees the object, so both happen
            // even when pool.release returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setInPool(true);
            }
            resetter.reset(instance);
            // The inner pool's result is passed back unchanged.
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the inner pool counts as empty; acquire() then returns null only if the
            // factory itself returns null.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Cleared for reused and freshly created objects alike, so a handed-out object never
            // reads as pooled.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setInPool(false);
            }
            return result;
        }

    }

    /**
     * Allows clients to reset pooled objects to ensure that they are in a reasonable state for
     * reuse.
     *
     * @param <T> The type of object that will be reset.
     */
    public interface Resetter<T> {
        /**
         * Resets the given object to a clean state for reuse.
         *
         * @param object The object to reset.
         */
        void reset(T object);
    }

    /**
     * Allows clients to create their own objects if the pool contains no available instances of
     * the inheriting type.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        /** Returns a new instance of the object. */
        T create();
    }
}
