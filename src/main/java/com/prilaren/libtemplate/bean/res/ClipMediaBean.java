/*
 * Describes a media item tied to a resource: its id, a label that is "Normal" unless set, and an
 * op code where 1 means the cutout operation; only plain getters and setters.
 */
package com.prilaren.libtemplate.bean.res;

public class ClipMediaBean {

    public static final String LABEL_NORMAL = "Normal";
    public static final String LABEL_IMG2IMG = "Img2Img";

    public static final int OP_CUTOUT = 1;

    private String resourceId;
    private String label = LABEL_NORMAL;
    private int op;

    public String getLabel() {
        return label;
    }

    public int getOp() {
        return op;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
