/*
 * Maps a custom-size child's inner region onto the child's rectangle in parent output pixels.
 */
package app.render;

import app.geometry2.FloatArea;

public class TransformUtils {
    /**
     * Starts outMatrix as an ow x oh rect at the origin and moves it so the inner rect's centre
     * meets the child's centre. It then scales about that centre so the inner size matches the
     * child's, and rotates by the child rotation minus innerR. node.getParent() must be non-null.
     * For example, parentWidth 1080 with a parent 540 wide first doubles the child rect.
     */
    public static FloatArea computeChildTransform(FloatArea outMatrix, float parentWidth, float parentHeight, Layer2 node, float ow, float oh, float innerX, float innerY, float innerW, float innerH, float innerR) {
        // A null outMatrix gets a fresh one; otherwise it is overwritten and returned.
        if (outMatrix == null) {
            outMatrix = new FloatArea();
        }
        // position
        FloatArea child = new FloatArea();
        copyTransform(child, node);
        float s = parentWidth / node.getParent().getWidth();
        child.scale(s, s, 0, 0);
        outMatrix.setSize(ow, oh).setPosition(0, 0).setRotation(0);
        outMatrix.translate(child.getCenterX() - (innerX + innerW / 2), child.getCenterY() - (innerY + innerH / 2));
        outMatrix.scale(child.getWidth() / innerW, child.getHeight() / innerH, child.getCenterX(), child.getCenterY());
        outMatrix.rotate(-innerR + child.getRotation(), child.getCenterX(), child.getCenterY());
        return outMatrix;
    }

    public static void copyTransform(FloatArea preMatrix, Layer2 node) {
        preMatrix.setSize(node.getWidth(), node.getHeight());
        preMatrix.setPosition(node.getX(), node.getY());
        preMatrix.setRotation(node.getLogicRotation());
    }
}
