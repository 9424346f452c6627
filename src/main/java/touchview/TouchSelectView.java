/*
 * Collects touch points into strokes for a selection outline and forwards each down, move and up
 * to motionHandler. A down starts a new stroke, moves append points unless they lie within 5 dp of
 * the last kept point, and an up may clear all strokes depending on fingerCount and the stroke
 * count. The paint is set up as a dashed, round-capped outline.
 */
package touchview;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dranonix.art.generator.effectmovepic.model.movepic.motion.MotionHandleInter;
import com.dranonix.art.generator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TouchSelectView extends View {
    public MotionHandleInter motionHandler;
    /**
     * The same list object is appended to strokes, so appendPoint grows the stored stroke
     * directly.
     */
    private List<Point> currentStroke = new ArrayList<>();
    private List<List<Point>> strokes = new ArrayList<>(100);
    private int fingerCount = 0;

    //选择区域的边线宽度
    int lineWidth = DensityUtils.dpToPx(2);


    //选择区域的效果
    private PathEffect dashEffect;

    private Paint paint;

    private double offset = 0;

    private Context context;

    public TouchSelectView(Context context) {
        super(context);
        this.context = context;
        // Dashes of 8 dp followed by gaps of 8 dp.
        dashEffect = new DashPathEffect(new float[]{DensityUtils.dpToPx(8), DensityUtils.dpToPx(8)}, 0);
        paint = new Paint();
        initPaint();
    }

    private void initPaint() {
        paint.setColor(0xffe93d6c);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(dashEffect);
    }

    Path path = new Path();

    void startStroke(Point point) {
        currentStroke = new ArrayList<>(200);
        currentStroke.add(point);
        strokes.add(currentStroke);
    }

    /**
     * Points closer than 5 dp to the last kept point are dropped: on a density where that is 15
     * px, a move from (100,100) to (103,104), 5 px away, is ignored.
     */
    void appendPoint(Point point) {
        if (currentStroke.size() == 0) {
            return;
        }
        Point p = currentStroke.get(currentStroke.size() - 1);
        double distance = Math.sqrt(Math.pow(point.x - p.x, 2) + Math.pow(point.y - p.y, 2));
        if (distance < DensityUtils.dpToPx(5)) {
            return;
        }
        currentStroke.add(point);
    }

    public void handleTouch(MotionEvent event, float x, float y) {
        // Point truncates to integers for the stroke; pointF keeps full precision for
        // motionHandler.
        Point point = new Point((int) x, (int) y);
        PointF pointF = new PointF(x, y);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                fingerCount = 0;
                startStroke(point);
                motionHandler.onDown(pointF, event, true, false);
                break;
            case MotionEvent.ACTION_MOVE:
                appendPoint(point);
                motionHandler.onMove(pointF, event, false);
                break;
            case MotionEvent.ACTION_UP:
                Log.e("TouchSelectView", "onTouchEvent: fingerCountState = " + fingerCount);
                if (fingerCount == 0) {
                    // When a second stroke exists at lift, both are removed, including the one
                    // just drawn.
                    if (strokes.size() == 2) {//把上次的点击删除
                        strokes.clear();
                    }
                    motionHandler.onUp(pointF, event);

                } else if (fingerCount == 2) {//把上次的点击删除
                    strokes.clear();
                }
                break;
        }

        invalidate();
    }

    public void setScale(float scale) {
        // Scales the whole view uniformly about its pivot.
        setScaleX(scale);
        setScaleY(scale);
    }
}
