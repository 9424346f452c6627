package util;

import android.util.SparseArray;

import androidx.core.util.Consumer;

/**
 * Helpers over android.util.SparseArray.
 */
public final class SparseArrayUtil {
    private SparseArrayUtil() {
    }

    /** Hands each value to the action, in key order. */
    public static <T> void forEach(SparseArray<T> array, Consumer<T> action) {
        for (int i = 0, n = array.size(); i < n; i++) {
            action.accept(array.valueAt(i));
        }
    }
}
