/*
 * Serializable filter settings: name, resource, a local path and a strength level. The level
 * defaults to 1.
 */
package com.weltetec.ce.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class FilterConfig implements Serializable {
    private String filterName;
    private String filterRes;
    /**
     * Jackson leaves this field out when reading or writing JSON, so the path must be set in code
     * after the object is loaded.
     */
    @JsonIgnore
    private String filterPath;
    /**
     * New filters start at full strength of 1 until setFilterLevel changes it.
     */
    private float filterLevel = 1;

    public float getFilterLevel() {
        return filterLevel;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public String getFilterRes() {
        return filterRes;
    }

    public void setFilterLevel(float filterLevel) {
        this.filterLevel = filterLevel;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setFilterRes(String filterRes) {
        this.filterRes = filterRes;
    }
}
