/*
 * Holds a single integer count in one public, mutable field.
 */
package com.dranonix.art.generator.http.bean;

public class TextArtStarCountRes {
    public int count;
}
