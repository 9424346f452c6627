/*
 * Captures a full generic type at run time, either from the type argument of an anonymous subclass
 * or from a given Type, canonicalizes it with Gson's internal type helpers and caches its raw
 * class and hash. Extending Jackson's TypeReference lets one token serve both libraries.
 */
package typetoken;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> extends TypeReference<T> {
    final Type type;
    final Class<? super T> rawType;
    final int cachedHash;

    /**
     * For new TypeToken<List<String>>(){} this reads List<String> from the subclass's generic
     * superclass.
     */
    protected TypeToken() {
        this.type = getSuperclassTypeArgument(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(final Class<T> type) {
        return new TypeToken<T>((Type)type);
    }

    public static TypeToken<?> fromType(final Type type) {
        return new TypeToken<Object>(type);
    }

    /**
     * Throws when the subclass extends TypeToken without a type argument; only the first argument
     * is used.
     */
    static Type getSuperclassTypeArgument(final Class<?> subclass) {
        final Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    /**
     * Overrides TypeReference.getType, so Jackson sees this canonical type.
     */
    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality goes by canonical type, so get(String.class) equals an anonymous
        // TypeToken<String>.
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>)o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    TypeToken(final Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }
}
