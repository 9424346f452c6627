/*
 * Holds the buffer of a custom-size layer together with its logical size and an inner rectangle
 * with rotation. The geometry fields are final.
 */
package app.render;

import app.gl.FrameBuffer;

public class CustomSizeTypeExtraInfo {
    public final float logicW;
    public final float logicH;
    public final FrameBuffer frameBuffer;

    public final float logicInnerX;
    public final float logicInnerY;
    public final float logicInnerW;
    public final float logicInnerH;
    public final float logicInnerR;

    @Deprecated
    public boolean innerPosNotBasedLayerPos = true;

    /**
     * Copies every geometry value and the flag from old and replaces only the buffer. old must not
     * be null.
     */
    public CustomSizeTypeExtraInfo(FrameBuffer frameBuffer, CustomSizeTypeExtraInfo old) {
        this.frameBuffer = frameBuffer;

        this.logicW = old.logicW;
        this.logicH = old.logicH;
        this.logicInnerX = old.logicInnerX;
        this.logicInnerY = old.logicInnerY;
        this.logicInnerW = old.logicInnerW;
        this.logicInnerH = old.logicInnerH;
        this.logicInnerR = old.logicInnerR;
        this.innerPosNotBasedLayerPos = old.innerPosNotBasedLayerPos;
    }

    @Override
    public String toString() {
        return "CustomSizeTypeExtraInfo{" +
            "fb=" + frameBuffer +
            ", logicW=" + logicW +
            ", logicH=" + logicH +
            ", logicInnerX=" + logicInnerX +
            ", logicInnerY=" + logicInnerY +
            ", logicInnerW=" + logicInnerW +
            ", logicInnerH=" + logicInnerH +
            ", logicInnerR=" + logicInnerR +
            ", innerPosNotBasedLayerPos=" + innerPosNotBasedLayerPos +
            '}';
    }
}
