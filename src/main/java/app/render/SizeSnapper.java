/*
 * Snaps an area to the nearest value in a fixed table of square areas.
 */
package app.render;

import java.util.Arrays;

public class SizeSnapper {
    private static final int[] squareSizes = new int[]{
        100 * 100,
        200 * 200,
        300 * 300,
        500 * 500,
        800 * 800,
        1300 * 1300,
        2100 * 2100,
        3400 * 3400
    };

    /**
     * Clamps to the smallest or largest entry outside the table's range, and picks the closer
     * neighbour otherwise, with ties going to the smaller one. For example, 50000 lies between
     * 40000 and 90000; the distances are 10000 and 40000, so it returns 40000.
     */
    public static int nearestSize(final int size) {
        var rst = Arrays.binarySearch(squareSizes, size);
        if (rst < 0) {
            var i = -rst - 1;
            if (i == 0) {
                rst = 0;
            } else if (i == squareSizes.length) {
                rst = squareSizes.length - 1;
            } else {
                final var so = squareSizes[i - 1] - size;
                final var yes = squareSizes[i] - size;
                if (Math.abs(so) <= Math.abs(yes)) {
                    rst = i - 1;
                } else {
                    rst = i;
                }
            }
        }
        return squareSizes[rst];
    }
}
