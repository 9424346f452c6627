/*
 * A bare view holding touch-gesture state fields with no behaviour of its own; CropView subclasses
 * it inline to forward touches to its crop view.
 */
package app.crop;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

public class TouchOverlayView extends View {

    public TouchOverlayView(Context context) {
        super(context);
    }

    PointF touchPoint = new PointF(0, 0);

    public int state = 0;
    public float scale = 1;
    private float baseScale = 1;
    public float center = 0.5f;

    private double offsetX = 0;
    private double offsetY = 0;

}
