/*
 * Defines a layer: position, logical and pixel size, rotation, visibility, parent link and
 * invalidation, plus renderFrame, which returns a frame buffer holding the layer's drawing.
 */
package app.render;

import app.gl.FrameBuffer;
import layout.RenderContext;

public interface Layer2 {

    int getType();

    void reset();

    float getLogicHeight();

    @Deprecated
    float getAlpha();

    void setLogicY(float y);

    @Deprecated
    void invalidate();

    void setLogicX(float x);

    float getX();

    ParentLayer getParent();

    /**
     * Returns pixel dimensions for a size mode: 0 for own, 1 for parent's, 2 for custom, in
     * BaseLayer.
     */
    int[] getSizeArray(final int type);

    void setParent(ParentLayer v);

    boolean isVisible();

    float getY();

    int[] getSize();

    boolean isRenderableFlag();

    float getHeight();

    float getWidth();

    boolean isDirty();

    @Deprecated
    boolean needsRefresh();

    CustomSizeTypeExtraInfo getCustomSize();

    FrameBuffer renderFrame(final RenderContext rc);

    void setHeight(float v);

    void setWidth(float v);

    @Deprecated
    float getLogicRotation();

    float getLogicWidth();

    float getRotationValue();
}
