/*
 * Buckets total device memory into tier codes and keeps the tier in a static field, detecting it
 * on first use through getTier.
 */
package app.camera.settings;

import com.dranonix.art.generator.utils.DeviceInfoUtils;

public class MemoryTier {
    public static final int TIER_8GB = 5640;
    public static final int TIER_12GB = 5896;
    public static final int TIER_1GB = 5633;
    public static final int TIER_3GB = 5635;
    public static final int TIER_4GB = 5636;
    public static final int TIER_6GB = 5638;
    private static final int TIER_UNKNOWN = 5632;
    private static int memoryGb = 0;
    private static int tier = TIER_UNKNOWN;

    public static int getTier() {
        // detectTier always assigns a known tier, so through getTier detection runs once; calling
        // detectTier directly re-reads memory.
        if (tier == TIER_UNKNOWN) {
            detectTier();
        }
        return tier;
    }

    public static void detectTier() {
        // The total is divided by 2^30 and rounded up, so 5.5 × 2^30 gives 6 (TIER_6GB) while 6.1
        // × 2^30 gives 7 (TIER_8GB).
        int ceil = (int) Math.ceil(DeviceInfoUtils.getTotalMemory() / 1.0737418E9f);
        if (ceil <= 1) {
            tier = TIER_1GB;
        } else if (ceil <= 3) {
            tier = TIER_3GB;
        } else if (ceil <= 4) {
            tier = TIER_4GB;
        } else if (ceil <= 6) {
            tier = TIER_6GB;
        } else if (ceil <= 8) {
            tier = TIER_8GB;
        } else {
            tier = TIER_12GB;
        }
        memoryGb = ceil;
    }
}
