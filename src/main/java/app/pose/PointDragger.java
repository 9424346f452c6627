/*
 * Moves one skeleton point by a drag given in screen pixels. select stores the skeleton, the point
 * at the given index and the view size. move maps that point to view pixels, adds the drag, then
 * maps it back into the point's own units. reset drops the selection.
 */
package app.pose;

import android.graphics.Matrix;

import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.Skeleton;

public class PointDragger {
    private final Matrix matrix = new Matrix();
    private final float[] coords = new float[2];
    private Skeleton skeleton;
    private Point point;

    private int portW;
    private int portH;

    /**
     * A null skeleton or an index out of range leaves no point selected, so move does nothing
     * until select picks a valid point.
     */
    public void select(Skeleton skeleton, int idx, int w, int h) {
        this.skeleton = skeleton;
        point = null;
        this.portW = w;
        this.portH = h;

        if (this.skeleton == null) return;

        if (idx >= 0 && idx < skeleton.getPoints().length) {
            point = this.skeleton.getPoints()[idx];
        }
    }

    /**
     * @param dx 单位像素
     * @param dy 单位像素
     */
    public void move(float dx, float dy) {

        if (point == null) return;



        // View-pixel position of the skeleton's center: a ratio of -1 gives 0 and 1 gives the full
        // view size, e.g. ratio 0 with portW 1000 gives 500.
        final float deltaX = (skeleton.getPortRatioCenterX() + 1f) * portW / 2f;
        final float deltaY = (skeleton.getPortRatioCenterY() + 1f) * portH / 2f;
        coords[0] = point.x;
        coords[1] = point.y;

        matrix.reset();
        // Order is scale by half the port size, then rotate, then translate. This must match
        // PoseGeometry.calcPointCoord so drags follow the drawn point.
        matrix.postScale(skeleton.getPortW() / 2f, skeleton.getPortH() / 2f);
        matrix.postRotate(skeleton.getRotation());
        matrix.postTranslate(deltaX, deltaY);

        matrix.mapPoints(coords);

        coords[0] += dx;
        coords[1] += dy;


        // Inverting in place turns the same matrix into the pixel-to-point mapping, so the dragged
        // pixel position is written back in point units.
        matrix.invert(matrix);

        matrix.mapPoints(coords);

        point.x = coords[0];
        point.y = coords[1];
    }

    public void reset() {
        skeleton = null;
        point = null;
    }
}
