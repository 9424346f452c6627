/*
 * Base for layer effects that render an input into an output through renderNode, with canSkip
 * telling whether the effect has nothing to do. The two protected helpers draw a texture into a
 * render target with the parent group's transform. They copy that transform, scale it from the
 * parent's size to the target and pass it, with an anchor offset, to a TransformFilter whose
 * viewport covers the whole target. The filter lives as long as the effect and is destroyed in
 * onRelease.
 */
package effect;

import app.geometry2.FloatArea;
import app.gl.RenderTarget;
import app.gl.Texture;
import app.layer.LayerNode;
import app.render.Layer2;
import app.render.TransformUtils;

import layout.RenderContext;

import app.filter3.TransformFilter;

public abstract class BaseEffect extends LayerNode {
    /**
     * Released in onRelease, which subclasses that override it call through super.
     */
    private final TransformFilter customProgram = new TransformFilter();
    /**
     * Scratch transform shared by both draw helpers; each call overwrites it with the group's
     * transform.
     */
    private final FloatArea transform = new FloatArea();
    // 0: all, 1: parent, 2: self
    private int mode = 0;
    private String label = "";
    private boolean ignored;

    @Override
    public void onRelease(RenderContext pool) {
        customProgram.destroy();
    }

    /**
     * Both arguments are RenderInput values whose type decides whether their frame buffer or their
     * custom info is used.
     */
    public abstract void renderNode(RenderContext pool,
                                RenderInput output,
                                RenderInput input);

    public abstract boolean canSkip();

    public final int getMode() {
        return mode;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isIgnored() {
        return ignored;
    }

    // 以父group作为绘制母版，根据logic尺寸，scale到target
    protected final void drawWithTransform(RenderTarget target, Texture texture) {
        // Requires the effect to sit in a parent group that itself has a parent; that outer parent
        // supplies the space scaled to the target.
        Layer2 self = getParentGroup();
        Layer2 parent = self.getParent();
        {
            TransformUtils.copyTransform(transform, self);
            //把parent.logic等效缩放到target
            float ratio = parent.getWidth() / parent.getHeight() > 1 ? target.getWidth() / parent.getWidth() : target.getHeight() / parent.getHeight();
            transform.scale(ratio, ratio, 0, 0);
            float centerXRatio = self.getLogicWidth() / self.getWidth();
            // The Y ratio divides the rotation value by the height, the same anchor formula that
            // FilterGroup uses in renderChild and drawFrame.
            float centerYRatio = self.getRotationValue() / self.getHeight();

            // The anchor offset is the scaled position plus a fraction of the scaled size and is
            // passed as the last two transform arguments.
            float offsetX = transform.getX() + transform.getWidth() * centerXRatio;
            float offsetY = transform.getY() + transform.getHeight() * centerYRatio;

            // The program is set up in a fixed order: ensureInitialized before use, then viewport,
            // flips, transform, kernel and texture, and configure against the target before reset.
            customProgram.ensureInitialized();
            customProgram.use();
            customProgram.setViewport(0, 0, target.getWidth(), target.getHeight());
            customProgram.setFlipHorizontal(false);
            customProgram.setFlipVertical(false);
            customProgram.setTransform(
                    transform.getX(), transform.getY(), transform.getWidth(), transform.getHeight(), transform.getRotation(),
                    0, 0, 0, 0,
                    offsetX, offsetY
            );
            // The kernel spans the whole texture with its center at half width and half height.
            customProgram.setKernel(
                    texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), 0, texture.getWidth() / 2f, texture.getHeight() / 2f
            );
            customProgram.bindTexture(customProgram.getImageTextureName(), texture);
            customProgram.configure(target);
            customProgram.reset();
        }
    }

    // 以父group作为绘制母版，根据自定义param，scale到target
    protected final void drawWithCustomTransform(
            RenderTarget target, Texture texture,
            // texture 在 parent space 的尺寸
            float parentLogicW, float parentLogicH,
            float customX, float customY,
            // texture 在 parent成比例缩放后的 宽-高-旋转角度
            float logicInnerW, float logicInnerH, float logicInnerR
    ) {
        Layer2 self = getParentGroup();
        Layer2 parent = self.getParent();
        {
            // Same scale and anchor steps as drawWithTransform.
            TransformUtils.copyTransform(transform, self);
            //把parent.logic等效缩放到target
            float ratio = parent.getWidth() / parent.getHeight() > 1 ? target.getWidth() / parent.getWidth() : target.getHeight() / parent.getHeight();
            transform.scale(ratio, ratio, 0, 0);
            float centerXRatio = self.getLogicWidth() / self.getWidth();
            float centerYRatio = self.getRotationValue() / self.getHeight();

            float offsetX = transform.getX() + transform.getWidth() * centerXRatio;
            float offsetY = transform.getY() + transform.getHeight() * centerYRatio;
            // The anchor offset was taken from the scaled group transform before transform is
            // passed here, so the custom parameters set position, size and rotation while the
            // offset still comes from the group.
            TransformUtils.computeChildTransform(transform,
                    target.getWidth(), target.getHeight(),
                    self,
                    parentLogicW, parentLogicH,
                    customX, customY, logicInnerW, logicInnerH, logicInnerR
            );

            customProgram.ensureInitialized();
            customProgram.use();
            customProgram.setViewport(0, 0, target.getWidth(), target.getHeight());
            customProgram.setFlipHorizontal(false);
            customProgram.setFlipVertical(false);
            customProgram.setTransform(
                    transform.getX(), transform.getY(), transform.getWidth(), transform.getHeight(), transform.getRotation(),
                    0, 0, 0, 0,
                    offsetX, offsetY
            );
            customProgram.setKernel(
                    texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), 0, texture.getWidth() / 2f, texture.getHeight() / 2f
            );
            customProgram.bindTexture(customProgram.getImageTextureName(), texture);
            customProgram.configure(target);
            customProgram.reset();
        }
    }

    @Override
    public String toString() {
        // Only the ignored flag is reported.
        return getClass().getSimpleName() + "{" +
                "ignore=" + isIgnored() +
                '}';
    }
}
