/*
 * Declares one no-argument load operation for implementing types.
 */
package com.dranonix.art.generator.bean.config;

public interface ItemNeedLoadToLocal {

    void load();
}
