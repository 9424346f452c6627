/*
 * Holds a before and after pair of script strings with plain accessors; unlike the shader records,
 * it does not extend GenerativeOp.
 */
package com.dranonix.art.generator.bean.generativeArt;

public class GenerativeCodeOp {
    private String preScript;
    private String curScript;

    public String getCurScript() {
        return curScript;
    }

    public String getPreScript() {
        return preScript;
    }

    public void setCurScript(String curScript) {
        this.curScript = curScript;
    }

    public void setPreScript(String preScript) {
        this.preScript = preScript;
    }
}
