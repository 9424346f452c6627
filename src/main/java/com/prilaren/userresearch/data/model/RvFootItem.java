/*
 * The last entry of the survey list, holding the closing text.
 */
package com.prilaren.userresearch.data.model;

public class RvFootItem extends RvBaseItem {
    public String endText;
}
