/*
 * Maps each element through ListUtils.Mapper into a new array of tClass with the same length and
 * order; a null array gives an empty one.
 */
package com.dranonix.art.generator.utils;

import java.lang.reflect.Array;

public class ArrayUtils {
    public static <T,V> V[] mapArray(T[] array, Class<? extends V> tClass, ListUtils.Mapper<T,V> aFunction){
        if(array == null) return (V[])Array.newInstance(tClass, 0);

        V[] results = (V[])Array.newInstance(tClass, array.length);
        for(int i=0; i<array.length; i++){
            V temp = aFunction.map(array[i]);
            results[i] = temp;
        }
        return results;
    }
}
