/*
 * Specializes the generic BaseCache for Bitmap values keyed by String, charging each entry its
 * bitmap's byte count and recycling the bitmap when the cache calls entryRemoved on an entry.
 */
package galtatec;

import android.graphics.Bitmap;

import cache.BaseCache;

public final class BitmapCache
        extends BaseCache<String, Bitmap> {

    @Override
    protected Entry createEntry(String key, Bitmap value) {
        return new Entry(key, value);
    }

    public Entry getEntry(String key) {
        return (Entry) super.get(key);
    }

    /**
     * The cost of an entry is the bitmap's byte count, or 0 for a null value.
     */
    @Override
    public int sizeOf(String key, Bitmap value) {
        return value == null ? 0 : value.getByteCount();
    }

    public Entry putEntry(String key, Bitmap value, int cloneType) {
        return (Entry) super.put(key, value, cloneType);
    }

    public final class Entry extends BaseCache<String, Bitmap>.FrameItem {
        public String name;

        public Entry(String key, Bitmap bitmap) {
            super(key, bitmap);
        }

        public Bitmap getBitmap() {
            return value;
        }

        @Override
        public void entryRemoved() {
            // The bitmap is recycled and a garbage collection is requested, so nothing may draw it
            // after removal.
            if (value != null) {
                BitmapUtil.recycleAndGc(value);
            }
        }

        public void setKey(String key) {
            // A new key is refused while getRefCount() is positive.
            if (getRefCount() > 0) {
                throw new RuntimeException("???");
            }
            this.key = key;
        }
    }
}
