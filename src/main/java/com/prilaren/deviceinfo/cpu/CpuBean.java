/*
 * Carries a CPU name, its model identifiers and a benchmark score under fixed JSON keys, and
 * checks whether a given model is among the identifiers.
 */
package com.prilaren.deviceinfo.cpu;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CpuBean {
    @JsonProperty("cpuName")
    public String cpuName;
    @JsonProperty("model")
    public String model; //cpu型号 可能多个以 "|" 分隔
    @JsonProperty("rank")
    public int rank; //cpu跑分

    public CpuBean() {}

    public CpuBean(String cpuName, String model, int rank) {
        this.cpuName = cpuName;
        this.model = model;
        this.rank = rank;
    }

    /**
     * A null or empty model or query returns false; otherwise each segment is matched exactly and
     * case-sensitively, e.g. model "A|B" matches "B" but not "b" or "A|B".
     */
    public boolean isModelContain(String modelName) {
        if(TextUtils.isEmpty(model) || TextUtils.isEmpty(modelName)) {
            return false;
        }

        // The pipe is escaped because split takes a regular expression.
        String[] cpuModes = model.split("\\|");

        if(cpuModes == null || cpuModes.length == 0) {
            return false;
        }

        for(String cpuModel : cpuModes) {
            if(cpuModel.equals(modelName)) {
                return true;
            }
        }

        return false;
    }
}
