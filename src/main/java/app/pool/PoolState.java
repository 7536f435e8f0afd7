/*
 * Holds one public flag, which callers change directly or through setInPool; nothing here reads or
 * checks it.
 */
package app.pool;

/**
 * Whether a {@link FactoryPools.Poolable} object currently sits in its pool. FactoryPool sets it
 * on release and clears it on acquire.
 */
public class PoolState {
    public boolean inPool;

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
