package cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A least-recently-used cache of reference-counted items, bounded by the summed sizeOf of its
 * values. get and put hand out an item with a reference the caller gives back with
 * FrameItem.release; an item still referenced is never dropped, and one that is dropped while
 * referenced is freed (entryRemoved) when its last reference is released.
 */
public abstract class BaseCache<K, V> {
    private final ReentrantLock lock = new ReentrantLock();
    private final LinkedHashMap<K, FrameItem> items = new LinkedHashMap<>(16, 0.75f, true);
    private int maxSize = Integer.MAX_VALUE;
    private int size;

    protected abstract FrameItem createEntry(K key, V value);

    public abstract int sizeOf(K key, V value);

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void setMaxSize(int maxSize) {
        lock.lock();
        try {
            this.maxSize = maxSize;
            trimToSize(maxSize);
        } finally {
            lock.unlock();
        }
    }

    /** The cached item for the key with one more reference taken, or null. */
    public FrameItem get(K key) {
        lock.lock();
        try {
            FrameItem item = items.get(key);
            if (item != null) {
                item.refCount++;
            }
            return item;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Caches the value under the key, replacing any item there, and returns its item holding refs
     * references for the caller.
     */
    public FrameItem put(K key, V value, int refs) {
        lock.lock();
        try {
            FrameItem item = createEntry(key, value);
            item.refCount = refs;
            item.size = sizeOf(key, value);
            FrameItem old = items.put(key, item);
            size += item.size;
            if (old != null) {
                drop(old);
            }
            trimToSize(maxSize);
            return item;
        } finally {
            lock.unlock();
        }
    }

    /** Drops least recently used items that nobody references until the total is at most maxSize. */
    public void trimToSize(int maxSize) {
        lock.lock();
        try {
            Iterator<FrameItem> it = items.values().iterator();
            List<FrameItem> dropped = new ArrayList<>();
            while (size > maxSize && it.hasNext()) {
                FrameItem item = it.next();
                if (item.refCount == 0) {
                    it.remove();
                    size -= item.size;
                    dropped.add(item);
                }
            }
            for (FrameItem item : dropped) {
                free(item);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Empties the cache. With recycle, each item is freed now or, if still referenced, on its last
     * release; without it the values are only forgotten.
     */
    public void releaseAll(boolean recycle) {
        lock.lock();
        try {
            List<FrameItem> all = new ArrayList<>(items.values());
            items.clear();
            for (FrameItem item : all) {
                if (recycle) {
                    drop(item);
                } else {
                    size -= item.size;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void drop(FrameItem item) {
        size -= item.size;
        free(item);
    }

    private void free(FrameItem item) {
        item.removed = true;
        if (item.refCount == 0) {
            item.entryRemoved();
        }
    }

    public abstract class FrameItem {
        protected K key;
        protected V value;
        private int refCount;
        private int size;
        private boolean removed;

        public FrameItem(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public int getRefCount() {
            return refCount;
        }

        /** Gives back one reference; the last one frees an item the cache has dropped. */
        public void release() {
            lock.lock();
            try {
                if (refCount > 0 && --refCount == 0) {
                    if (removed) {
                        entryRemoved();
                    } else {
                        trimToSize(maxSize);
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        /** Called once the item has left the cache and nobody references it. */
        public abstract void entryRemoved();
    }
}
