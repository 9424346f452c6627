/*
 * The first entry of the survey list, with the survey's title and description.
 */
package com.prilaren.userresearch.data.model;

public class RvHeadItem extends RvBaseItem {
    public String title;
    public String desc;
}
