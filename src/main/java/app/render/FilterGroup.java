/*
 * Composites an ordered list of child layers into one image. Each renderable child is drawn into
 * its own frame buffer at the group's size, then blended over the running result with
 * OpacityFilter, so later children land on top, and the final merged buffer is drawn into the
 * target. drawFrame chooses how the group itself is placed from its type: types 0 and 2 render
 * children straight into the output unless offscreen rendering is requested, while type 1 renders
 * into a private buffer and then positions it by the layer's own transform. transformMatrix,
 * textureMatrix and canvasSize are scratch state shared by these steps, so calls must not overlap.
 */
package app.render;

import android.util.Log;

import androidx.core.util.Consumer;

import app.blur.TwoPassBlurFilter;
import app.geometry2.FloatArea;
import app.geometry2.PointF2;
import app.gl.FrameBuffer;
import app.gl.RenderTarget;
import app.gl.Texture;
import color.ColorUtil;
import app.gl3.GlUtils;
import layout.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends BaseLayer implements ParentLayer {

    /**
     * Draw order: index 0 is merged first and so lies beneath higher indices. Only addChild fills
     * this list, and it also sets the child's parent.
     */
    private final List<Layer2> children;
    private final TwoPassBlurFilter processor;
    private final OpacityFilter blendFilter;
    /**
     * Scratch rectangles rewritten on each renderChild and type-1 drawFrame call; every branch
     * sets them afresh, so nothing carries over from one child to the next.
     */
    private final FloatArea transformMatrix;
    private final FloatArea textureMatrix;
    /**
     * Reused to receive the intermediate canvas size computed in renderChild.
     */
    private final PointF2 canvasSize;

    public FilterGroup(TextureSizeCalculator context, RenderContext filterContext) {
        super(context, filterContext);
        children = new ArrayList<>();
        blendFilter = new OpacityFilter();
        transformMatrix = new FloatArea();
        textureMatrix = new FloatArea();
        canvasSize = new PointF2(0, 0);
        processor = new TwoPassBlurFilter(filterContext);
    }

    /**
     * Loads a layer's size, position and logical rotation into the rectangle, with the same steps
     * as TransformUtils.copyTransform.
     */
    private static void applyNodeTransform(FloatArea matrix, Layer2 layer) {
        matrix.setSize(layer.getWidth(), layer.getHeight());
        matrix.setPosition(layer.getX(), layer.getY());
        matrix.setRotation(layer.getLogicRotation());
    }

    /**
     * Merges all renderable children, in list order, into renderTarget.
     */
    private void renderChildren(RenderTarget renderTarget) {
        int nChild = children.size();
        long t1 = 0;
        if (DebugFlags.debugRenderSpeed)
            t1 = System.currentTimeMillis();
        int videoLayer = 0;
        int start = -1;
        int end = -1;
        // One pass counts the renderable children and finds the first and last such index. For
        // example, flags false,true,false,true give a count of 2, start 1 and end 3, and the merge
        // loop below skips index 2.
        for (int i = 0; i < nChild; i++) {
            if (children.get(i).isRenderableFlag()) {
                videoLayer++;
                if (start == -1) {
                    start = i;
                }
                end = i;
            }
        }
        // The timing covers only the scan above, not the drawing.
        if (DebugFlags.debugRenderSpeed)
            Log.e(tag, "onRender: debugRenderSpeed " + getDebugName() + " renderChildren cost:" + (System.currentTimeMillis() - t1));
        int[] bounds = getSizeArray(0);
        // No renderable children: just clear the target
        if (videoLayer == 0) {
            renderTarget.bind2();
            GlUtils.clear(0);
            renderTarget.unbind();
        } else {
            // The accumulator starts as a cleared, fully transparent buffer at the group's size,
            // so the first merge blends the first child over nothing.
            FrameBuffer source = filterContext.getFrame(1, bounds[0], bounds[1], getDebugName() + " onRender firstFB ");
            source.bind2();
            GlUtils.clear(0);
            source.unbind();
            for (int i = start; i <= end; i++) {
                Layer2 layer = children.get(i);
                if (layer.isRenderableFlag()) {
                    FrameBuffer child = filterContext.getFrame(1, bounds[0], bounds[1], getDebugName() + " onRender " + i);
                    renderChild(filterContext, child, i);
                    FrameBuffer dstFB = filterContext.getFrame(1, bounds[0], bounds[1], getDebugName() + " onRender mergeFB " + i);
                    // The accumulator is the base and the child is the overlay, so each child
                    // lands over all earlier ones.
                    mergeTextures(filterContext, dstFB, source.getColorAttachment(), child.getColorAttachment(), i, end);
                    // Both inputs are handed back once merged; dstFB stays alive either as the
                    // next accumulator or until it is drawn.
                    filterContext.releaseFrame(source);
                    filterContext.releaseFrame(child);
                    if (i == end) {
                        Texture texture = dstFB.getColorAttachment();
                        float textureWidth = texture.getWidth();
                        float textureHeight = texture.getHeight();
                        float viewWidth = bounds[0];
                        float viewHeight = bounds[1];
                        // The last merge is drawn full-size into the target, pivoting about its
                        // centre, with this group's hidden, locked and scale state; for example,
                        // bounds 1080x720 give a pivot of (540, 360).
                        float px = bounds[0] / 2f;
                        float py = bounds[1] / 2f;
                        renderAtPos(renderTarget, texture,
                                0f, 0f, textureWidth, textureHeight, 0f,
                                0f, 0f, viewWidth, viewHeight, 0f,
                                px, py, 0f, 0f, 0f, 0f,
                                isHidden(), isLocked(),
                                getScale(), false);
                        filterContext.releaseFrame(dstFB);
                    } else {
                        // Ownership of dstFB passes to source, which the next iteration releases
                        // after its merge.
                        source = dstFB;
                    }
                }
            }
        }
    }

    /**
     * render child at the same rect as the parent
     */
    private void renderChild(RenderContext args, RenderTarget outputFB, int i) {
        Layer2 child = children.get(i);
        // The child's own frame is released in the finally block on every path, including the
        // unknown-type throw.
        FrameBuffer firstFB = child.renderFrame(filterContext);
        try {
            float anchorX;
            float anchorY;
            // Type 2 places the child by its custom-size data. The anchor is taken at the centre
            // of the scaled node rect before computeChildTransform overwrites transformMatrix.
            if (child.getType() == 2) {
                // normalize
                CustomSizeTypeExtraInfo extra = child.getCustomSize();
                float fitWidth = 1f * outputFB.getWidth();
                float fitHeight = 1f * outputFB.getHeight();
                float selfAspectRatio = fitWidth / fitHeight;
                float scalePreRotate;
                // The scale maps the group's logical size onto the output buffer, using width for
                // landscape output and height otherwise; for example, output 1080x720 with a group
                // width of 540 gives 2.
                if (selfAspectRatio > 1) {
                    scalePreRotate = 1f * outputFB.getWidth() / getWidth();
                } else {
                    scalePreRotate = 1f * outputFB.getHeight() / getHeight();
                }
                applyNodeTransform(transformMatrix, child);
                transformMatrix.scale(scalePreRotate, scalePreRotate, 0f, 0f);
                anchorX = transformMatrix.getX() + transformMatrix.getWidth() * 0.5f;
                anchorY = transformMatrix.getY() + transformMatrix.getHeight() * 0.5f;
                // child double times translate
                TransformUtils.computeChildTransform(transformMatrix, outputFB.getWidth(), outputFB.getHeight(), child, extra.logicW, extra.logicH, extra.logicInnerX, extra.logicInnerY, extra.logicInnerW, extra.logicInnerH, extra.logicInnerR);
                textureMatrix.setSize(firstFB.getWidth(), firstFB.getHeight()).setPosition(0f, 0f).setRotation(0f);
            } else if (child.getType() == 0) {
                // normalize
                float scalePreRotate;
                if (1f * outputFB.getWidth() / outputFB.getHeight() > 1) {
                    scalePreRotate = 1f * outputFB.getWidth() / getWidth();
                } else {
                    scalePreRotate = 1f * outputFB.getHeight() / getHeight();
                }
                applyNodeTransform(transformMatrix, child);
                transformMatrix.scale(scalePreRotate, scalePreRotate, 0f, 0f);
                // The anchor sits at fractions of the scaled rect: getLogicWidth()/getWidth()
                // across and getRotationValue()/getHeight() down. For example, a logical width of
                // 50 on a width of 100 puts it halfway across.
                float scaleX = child.getLogicWidth() / child.getWidth();
                float scaleY = child.getRotationValue() / child.getHeight();
                anchorX = transformMatrix.getX() + transformMatrix.getWidth() * scaleX;
                anchorY = transformMatrix.getY() + transformMatrix.getHeight() * scaleY;
                textureMatrix.setSize(firstFB.getWidth(), firstFB.getHeight()).setPosition(0, 0).setRotation(0);
            } else if (child.getType() == 1) {
                // Type 1 children fill the whole output with no rotation and are anchored at its
                // centre.
                transformMatrix.setSize(outputFB.getWidth(), outputFB.getHeight());
                transformMatrix.setPosition(0f, 0f);
                transformMatrix.setRotation(0f);
                anchorX = transformMatrix.getX() + transformMatrix.getWidth() * 0.5f;
                anchorY = transformMatrix.getY() + transformMatrix.getHeight() * 0.5f;
                textureMatrix.setSize(firstFB.getWidth(), firstFB.getHeight()).setPosition(0f, 0f).setRotation(0f);
            } else {
                throw new RuntimeException("should not reach here.");
            }
            // When both values are near zero the child is drawn straight to the output; otherwise
            // it goes through an enlarged intermediate canvas.
            if (ColorUtil.Tolerance.isApproxZero(child.getLogicHeight(), 0) && ColorUtil.Tolerance.isApproxZero(child.getAlpha(), 0)) {
                renderAtPos(outputFB, firstFB.getColorAttachment(),
                        textureMatrix.getX(), textureMatrix.getY(), textureMatrix.getWidth(), textureMatrix.getHeight(), textureMatrix.getRotation(),
                        transformMatrix.getX(), transformMatrix.getY(), transformMatrix.getWidth(), transformMatrix.getHeight(), transformMatrix.getRotation(),
                        anchorX, anchorY,
                        -child.getLogicHeight(), -child.getAlpha(), 0, 0, false, false,
                        1f, child.isDirty());
            } else {
                TextureSizeCalculator context = getContext();
                // Requests twice the rect in each direction, i.e. four times its area, snapped to
                // the size table; for example, a 100x50 rect asks for 20000, which snaps to 40000.
                int centerSize = context.snapToSizeTable((int) (transformMatrix.getWidth() * 2 * transformMatrix.getHeight() * 2));
                ColorUtil.fillSize(canvasSize, centerSize, transformMatrix.getAspectRatio());
                GlUtils.applyCanvasSize(canvasSize, true);
                FrameBuffer secondFB = filterContext.getFrame(1, (int) canvasSize.getX(), (int) canvasSize.getY(), getDebugName() + " doRender3DAndRenderPosAndRenderMotionBlur tempFB");
                float stMatrixWidth = (int) canvasSize.getX();
                // The child is drawn into the middle half of the canvas, offset a quarter in from
                // each edge and half the canvas wide and high.
                float dx = stMatrixWidth / 4f;
                float stMatrixHeight = (int) canvasSize.getY();
                float dy = stMatrixHeight / 4f;
                float pivotPixelInSt = stMatrixWidth / 2;
                float pivotYInSt = stMatrixHeight / 2;
                renderAtPos(secondFB, firstFB.getColorAttachment(),
                        textureMatrix.getX(), textureMatrix.getY(), textureMatrix.getWidth(), textureMatrix.getHeight(), textureMatrix.getRotation(),
                        dx, dy, pivotPixelInSt, pivotYInSt, 0f,
                        secondFB.getWidth() / 2f, secondFB.getHeight() / 2f,
                        -child.getLogicHeight(), -child.getAlpha(), 0, 0,
                        false, false, 1f, child.isDirty());
                Texture canvasTexture = secondFB.getColorAttachment();
                // Maps canvas pixels back so that the canvas's middle half lands exactly on the
                // child rect. For example, a rect of 100x50 at (10,20) with a 400x200 canvas gives
                // scale 0.5, position (-40,-5) and size 200x100.
                float mappingPixelToTextureXScale = transformMatrix.getWidth() / pivotPixelInSt, mappingPixelToTextureYScale = transformMatrix.getHeight() / pivotYInSt;
                float stPositionX = transformMatrix.getX() - dx * mappingPixelToTextureXScale;
                float stPositionY = transformMatrix.getY() - dy * mappingPixelToTextureYScale;
                float stWidth = stMatrixWidth * mappingPixelToTextureXScale;
                float stHeight = stMatrixHeight * mappingPixelToTextureYScale;
                float rotation = transformMatrix.getRotation();
                renderAtPos(outputFB, canvasTexture,
                        0f, 0f, stMatrixWidth, stMatrixHeight, 0f, stPositionX, stPositionY, stWidth, stHeight, rotation,
                        anchorX, anchorY, 0, 0, 0, 0,
                        false, false,
                        1f, false);
                // The temporary canvas is released only on this normal path.
                filterContext.releaseFrame(secondFB);
            }
        } finally {
            filterContext.releaseFrame(firstFB);
        }
    }

    @Override
    public void reset() {
        // Children are reset before the group's own state; then the blend filter and the blur
        // processor release their resources.
        forEachChild(Layer2::reset);
        super.reset();
        blendFilter.destroy();
        processor.recycle();
    }

    protected boolean needsOffscreenRender() {
        throw null;
    }

    /**
     * Blends texture2 over texture into outputFB at full opacity on the full-screen quad. The
     * result follows base + overlay - base * overlay.a, so the argument order matters.
     */
    protected void mergeTextures(RenderContext args, RenderTarget outputFB, Texture texture, Texture texture2, int start, int end) {
        blendFilter.ensureInitialized();
        blendFilter.use();
        blendFilter.setOpacity(1.0f);
        blendFilter.bindTexture("inputImageTexture", texture);
        blendFilter.bindTexture("inputImageTexture2", texture2);
        blendFilter.setViewport(0, 0, outputFB.getWidth(), outputFB.getHeight());
        blendFilter.getQuad().resetToFullScreen();
        blendFilter.configure(outputFB);
        blendFilter.reset();
    }

    protected void composeResult(FrameBuffer outputFB, FrameBuffer inputTex) {
        throw null;
    }

    @Override
    protected final void drawFrame(RenderContext filterContext, FrameBuffer outputFB) {
        int renderType = getType();
        // Types 0 and 2 render children directly at the output. When an offscreen pass is
        // requested, they go through a buffer of the group's size that composeResult consumes.
        if (renderType == 2 || renderType == 0) {
            if (needsOffscreenRender()) {
                int[] bounds = getSizeArray(0);
                FrameBuffer selfFB = filterContext.getFrame(1, bounds[0], bounds[1], tag + "_onRender_Self_process_merged_result");
                try {
                    renderChildren(selfFB);
                    composeResult(outputFB, selfFB);
                } finally {
                    filterContext.releaseFrame(selfFB);
                }
            } else {
                renderChildren(outputFB);
            }
        } else if (renderType == 1) {
            // Type 1 always renders children into a private buffer first, and that buffer is
            // released in finally whichever branch runs.
            int[] sizeArray = getSizeArray(0);
            FrameBuffer selfFB = filterContext.getFrame(1, sizeArray[0], sizeArray[1], tag + getDebugName() + "_onRender_rst_parent");
            try {
                if (needsOffscreenRender()) {
                    renderChildren(selfFB);
                    /*
                        第一步：离屏渲染到 canvasFBO
                        第二步：canvasFBO -> outputFB
                     */
                    composeResult(outputFB, selfFB);
                } else {
                    renderChildren(selfFB);
                    int[] parentBoundSize = getParent().getSize();
                    int fitWidth = parentBoundSize[0];
                    int fitHeight = parentBoundSize[1];
                    // Uses the same fit rule as renderChild but with the parent's size: landscape
                    // parents scale by width, others by height.
                    float selfAspectRatio = 1f * fitWidth / fitHeight;
                    float scalePreRotate;
                    if (selfAspectRatio > 1) {
                        scalePreRotate = 1f * fitWidth / getParent().getWidth();
                    } else {
                        scalePreRotate = 1f * fitHeight / getParent().getHeight();
                    }
                    applyNodeTransform(transformMatrix, this);
                    transformMatrix.scale(scalePreRotate, scalePreRotate, 0f, 0f);
                    // The anchor fractions follow the type-0 child rule, applied to this group
                    // itself.
                    float scaleX = 1f * getLogicWidth() / getWidth();
                    float scaleY = 1f * getRotationValue() / getHeight();
                    float anchorX = transformMatrix.getX() + transformMatrix.getWidth() * scaleX;
                    float anchorY = transformMatrix.getY() + transformMatrix.getHeight() * scaleY;
                    Texture texture = selfFB.getColorAttachment();
                    renderAtPos(outputFB, texture,
                            0f, 0f, texture.getWidth(), texture.getHeight(), 0f,
                            transformMatrix.getX(), transformMatrix.getY(), transformMatrix.getWidth(), transformMatrix.getHeight(), transformMatrix.getRotation(),
                            anchorX, anchorY, 0, 0, 0, 0,
                            false, false,
                            1f, false);
                }
            } finally {
                filterContext.releaseFrame(selfFB);
            }
        } else {
            throw new RuntimeException("??? should not reach here.");
        }
    }

    /**
     * Inserts at index, which may equal the current count to append. Null, out-of-range indices
     * and layers whose getParent() is non-null are rejected before the list changes.
     */
    public final void addChild(int index, Layer2 element) {
        int nChild = children.size();
        if (element == null || index < 0 || index > nChild) {
            String error = "child->" + element + " index->" + index + " nChild->" + nChild;
            throw new IllegalArgumentException(error);
        }
        if (element.getParent() != null) {
            throw new IllegalStateException("child parent->" + element.getParent());
        }
        children.add(index, element);
        element.setParent(this);
        invalidate();
    }

    public final void addChild(Layer2 element) {
        int nChild = children.size();
        addChild(nChild, element);
    }

    /**
     * Visits children in draw order. The consumer must not add children during the walk, since the
     * ArrayList iterator then throws ConcurrentModificationException.
     */
    public final void forEachChild(Consumer<Layer2> layer2) {
        for (Layer2 child : children) {
            layer2.accept(child);
        }
    }

    /**
     * Returns null instead of throwing for an index outside 0 to size-1.
     */
    public final Layer2 getChildAt(int position) {
        if (position >= 0 && position < children.size()) {
            return children.get(position);
        }
        return null;
    }
}
