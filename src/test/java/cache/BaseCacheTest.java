/*
 * Builds a BaseCache whose items record their key in freed when removed and whose size is the
 * stored integer itself, then checks which items eviction drops and when a held item is finally
 * freed.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The cache's reference rules: only unreferenced items are dropped, and each is freed once. */
public class BaseCacheTest {
    private final List<String> freed = new ArrayList<>();

    private final BaseCache<String, Integer> cache = new BaseCache<String, Integer>() {
        @Override
        protected FrameItem createEntry(String key, Integer value) {
            return new FrameItem(key, value) {
                @Override
                public void entryRemoved() {
                    freed.add(getKey());
                }
            };
        }

        @Override
        public int sizeOf(String key, Integer value) {
            return value;
        }
    };

    @Test
    public void dropsLeastRecentlyUsedUnreferencedItems() {
        cache.setMaxSize(10);
        cache.put("a", 4, 0);
        cache.put("b", 4, 0);
        // Getting and then releasing a marks it as recently used, which leaves b as the least
        // recently used item.
        cache.get("a").release();
        // Sizes are 4 + 4 + 4 = 12, above the limit of 10, so b, the least recently used
        // unreferenced item, is freed and is no longer found.
        cache.put("c", 4, 0);
        assertEquals(List.of("b"), freed);
        assertNull(cache.get("b"));
    }

    @Test
    public void referencedItemIsFreedOnItsLastRelease() {
        cache.setMaxSize(10);
        BaseCache<String, Integer>.FrameItem held = cache.put("a", 8, 1);
        BaseCache<String, Integer>.FrameItem again = cache.get("a");
        // Replacing a while two references to the old item are still held frees nothing yet.
        cache.put("a", 1, 0);
        assertEquals(List.of(), freed);
        held.release();
        again.release();
        // The third release is one more than the two references held, and a is still freed only
        // once.
        again.release();
        assertEquals(List.of("a"), freed);
    }
}
