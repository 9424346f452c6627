/*
 * Derives a maximum bitmap size from the memory tier, caps it at 85% of a GL-queried limit when
 * one is returned, and cuts it by 20% on Samsung devices. getMaxSize computes it lazily, caches
 * it, and lowers values above 4000 by 1000 on each read.
 */
package app.camera.settings;

import app.device.DeviceChecker;
import app.gl3.GlUtils;

public class BitmapSizeLimit {
    /**
     * Zero means not yet computed, so a non-positive computed value is recomputed on the next
     * call.
     */
    private static int cachedMaxSize = 0;

    public static int getMaxSize() {
        if (cachedMaxSize <= 0) {
            cachedMaxSize = computeMaxSize(false);
        }
        int maxSize = cachedMaxSize;
        if (maxSize > 4000) {
            maxSize -= 1000;
        }
        // Only the computed size is cached, so with 6000 cached every call returns 5000.
        return maxSize;
    }

    private static int computeMaxSize(boolean queryFlag) {
        int query = 0;
        try {
            // A throwing query leaves query at 0, so no cap applies.
            query = GlUtils.queryLimit(queryFlag);
        } catch (Throwable ignored) {
        }
        int tier = MemoryTier.getTier();
        int size;
        switch (tier) {
            case MemoryTier.TIER_3GB:
                size = 2560;
                break;
            case MemoryTier.TIER_4GB:
                size = 3000;
                break;
            case MemoryTier.TIER_6GB:
                size = 5000;
                break;
            case MemoryTier.TIER_8GB:
                size = 6000;
                break;
            case MemoryTier.TIER_12GB:
                size = 8000;
                break;
            default:
                size = 2000;
                break;
        }
        if (query > 0) {
            // Example: TIER_8GB gives 6000 and a query of 4096 gives 3481; on Samsung that becomes
            // 2784.
            size = (int) Math.min((float) size, (float) query * 0.85f);
        }
        if (DeviceChecker.getInstance().isSamsung()) {
            size = (int) ((double) size * 0.8);
        }
        return size;
    }
}
