/*
 * Declares a generic callback that receives one value and returns nothing.
 */
package com.dranonix.art.generator.utils;

public interface Callback2<T>{
    void accept(T param);
}
