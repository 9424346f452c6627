/*
 * Plain holder of classification fields; people_num starts at 1, and the rest keep Java defaults
 * until the caller sets them.
 */
package com.dranonix.art.generator.http.request;

public class ClassificationInfo {
    public String race;
    public int gender;
    public int people_num = 1;
    public float age;
}
