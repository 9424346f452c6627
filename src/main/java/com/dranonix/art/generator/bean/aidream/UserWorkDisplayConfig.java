/*
 * Holds a cached list of community work entries together with a version number and a save time,
 * all reached through plain getters and setters.
 */
package com.dranonix.art.generator.bean.aidream;

import java.util.List;

public class UserWorkDisplayConfig {
    private int version;
    private long saveTime;
    /**
     * The setter stores the caller's list and the getter returns that same list; it stays null
     * until set.
     */
    private List<UserWorkDisplay>  userWorkDisplays;

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<UserWorkDisplay> getUserWorkDisplays() {
        return userWorkDisplays;
    }

    public void setUserWorkDisplays(List<UserWorkDisplay> userWorkDisplays) {
        this.userWorkDisplays = userWorkDisplays;
    }
}
