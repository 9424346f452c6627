/*
 * Rounds requested texture areas up to entries of a fixed table and clamps the longer side to the
 * GL size limit. The table is picked from feature flags at construction. When disabled, both
 * methods return their input, apart from float-to-int truncation.
 */
package app.render;

import app.geometry2.Size2;
import app.video.FeatureFlags;
import color.ColorUtil;
import app.gl3.GlUtils;

import java.util.Arrays;

public class TextureSizeCalculator {
    /**
     * Areas are squares of multiples of 100, from 100² up to 1000². The medium table runs to 2000²
     * and the large one to 3000². All tables must stay sorted for binarySearch.
     */
    private static final int[] smallSizes = {
            10000, 40000, 90000, 160000, 250000, 360000, 490000, 640000, 810000, 1000000
    };

    private static final int[] mediumSizes = {
            10000, 40000, 90000, 160000, 250000, 360000, 490000, 640000, 810000, 1000000,
            1210000, 1440000, 1690000, 1960000, 2250000, 2560000, 2890000, 3240000, 3610000, 4000000
    };

    private static final int[] largeSizes = {
            10000, 40000, 90000, 160000, 250000, 360000, 490000, 640000, 810000, 1000000,
            1210000, 1440000, 1690000, 1960000, 2250000, 2560000, 2890000, 3240000, 3610000, 4000000, 4410000,
            4840000, 5290000, 5760000, 6250000, 6760000, 7290000, 7840000, 8410000, 9000000
    };

    private final int[] sizes;
    private float scale = 1.0f;
    private boolean enabled;

    public TextureSizeCalculator() {
        this(true);
    }

    /**
     * compute proper texture size
     *
     * @param inWidth  required width of texture
     * @param inHeight required height of texture
     * @return [0] width; [1] height;
     */
    public int[] computeDimensions(float inWidth, float inHeight) {
        if (!enabled) {
            return new int[]{(int) inWidth, (int) inHeight};
        }
        int[] result = new int[2];
        // A near-zero side gives a 1x1 texture instead of a zero-sized one.
        if (ColorUtil.Tolerance.isNearZero(inWidth, 0) || ColorUtil.Tolerance.isNearZero(inHeight, 0)) {
            result[0] = result[1] = 1;
        } else {
            // For example, 300x200 gives an area of 60000, which snaps to 90000 (300²);
            // fitToAspect then shapes it to the 1.5 aspect ratio.
            int area = Math.round(inWidth * inHeight);
            area = snapToSizeTable(area);
            float aspecRatio = inWidth / inHeight;
            Size2 target = ColorUtil.fitToAspect(area, aspecRatio);
            int minSize = GlUtils.getMaxSize(true);
            // Only the longer side is checked against the GL limit; the shorter side is rederived
            // from the aspect ratio.
            if (target.width >= target.height) {
                if (target.width > minSize) {
                    target.width = minSize;
                    target.height = Math.round(minSize / aspecRatio);
                }
            } else {
                if (target.height > minSize) {
                    target.height = minSize;
                    target.width = Math.round(minSize * aspecRatio);
                }
            }
            // Rounding can give 0 for an extreme aspect ratio, so each side is floored to 1.
            result[0] = Math.max(1, target.width);
            result[1] = Math.max(1, target.height);
        }
        return result;
    }

    public int snapToSizeTable(int area) {
        if (!enabled) {
            return area;
        }
        // The area is scaled, then truncated. An exact table hit is kept; otherwise binarySearch's
        // insertion point picks the next larger entry, and anything past the last entry takes the
        // last. For example, 60000 yields -3, then index 2, giving 90000, while 5000000 in the
        // small table yields index 10, clamped to 1000000.
        area = (int) (area * scale);
        int index = Arrays.binarySearch(sizes, area);
        if (index < 0) {
            index = -index - 1;
            if (index == 0)
                index = 0;
            else if (index == sizes.length)
                index = sizes.length - 1;
        }
        return sizes[index];
    }

    public TextureSizeCalculator(boolean enabled) {
        this.enabled = enabled;
        // Software use takes the largest table, hardware the medium one, and otherwise the small
        // one.
        if (FeatureFlags.getInstance().getUseSoftware()) {
            sizes = largeSizes;
        } else if (FeatureFlags.getInstance().getUseHardware()) {
            sizes = mediumSizes;
        } else {
            sizes = smallSizes;
        }
    }
}
