/*
 * Holds one int location mode meant to match LOCATION_CENTER, LOCATION_TOP or LOCATION_BOTTOM;
 * setLocationMode stores any int without checking it.
 */
package com.prilaren.libtemplate.bean.scene;

public class EditInfoBean {
    public static final int LOCATION_CENTER = 0;
    public static final int LOCATION_TOP = 1;
    public static final int LOCATION_BOTTOM = 2;
    private int locationMode;

    public int getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }
}
