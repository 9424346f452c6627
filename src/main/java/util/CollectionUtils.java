package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Null-safe equality and hashing, and small list helpers.
 */
public class CollectionUtils {

    public static int hash(Object... values) {
        return Objects.hash(values);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean sameValues(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** A copy, so the caller may iterate while the source changes. */
    public static <T> List<T> toList(Collection<T> source) {
        return source == null ? new ArrayList<>() : new ArrayList<>(source);
    }

    /** Runs the action on each element of a copy of the collection. */
    public static <T> void forEach(Collection<T> source, Consumer<? super T> action) {
        for (T item : toList(source)) {
            action.accept(item);
        }
    }

    /** Adds new elements until the list holds size of them. */
    public static <T> void fill(List<T> list, int size, Supplier<? extends T> factory) {
        while (list.size() < size) {
            list.add(factory.get());
        }
    }
}
