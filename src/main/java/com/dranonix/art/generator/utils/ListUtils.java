/*
 * Null-safe list checks and index lookup, plus a generic single-method mapping interface.
 */
package com.dranonix.art.generator.utils;

import java.util.List;

public class ListUtils {

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Returns an empty Optional for a null or empty list, an index outside 0 to size minus 1, a
     * null element, or any exception thrown by get.
     */
    public static <T> java.util.Optional<T> getElementResult(List<T> list, int index) {
        if (list == null || list.size() <= 0) {
            return java.util.Optional.ofNullable(null);
        } else {
            if (index < 0 || index >= list.size()) {
                return java.util.Optional.ofNullable(null);
            } else {
                java.util.Optional<T> result = java.util.Optional.ofNullable(null);
                try {
                    result = java.util.Optional.ofNullable(list.get(index));
                } catch (Exception e) {
                }
                return result;
            }
        }
    }

    public interface Mapper<T, V> {
        V map(T t);
    }
}
