/*
 * Builds a full-screen overlay on a container that highlights one anchor view and shows a tip that
 * can be dismissed. The constructor reads the anchor's position and size once, builds the rounded
 * hole path and then adds the tip layout. show() attaches the overlay across the whole container.
 * dispatchDraw paints the dim layer outside the hole before drawing the children, and a tap on the
 * tip's confirm view removes the overlay.
 */
package views;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.files.ScreenUtils;
import com.dranonix.art.generator.cn.R;

/**
 * Dims the screen except for a rounded hole around the anchor view and shows a tip below it.
 */
public class GuideOverlay extends FrameLayout {

    private Path holePath;
    private View anchorView;
    private View tipView;

    /**
     * The anchor must already be laid out, since its bounds are read here and never updated.
     */
    public GuideOverlay(ViewGroup container, View anchor) {
        super(container.getContext(), null);
        anchorView = anchor;
        setup();
    }

    private void addTipView(int[] location) {
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.guide_tip, this, false);
        // The tip is 260dp wide, and its right edge lines up with the anchor's right edge. If
        // 260dp is 780 px, an anchor at x 800 with width 100 gives leftMargin 120, and its top
        // sits 10dp below the anchor's bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1] + anchorView.getHeight() + ScreenUtils.dpToPx(10.0F);
        params.leftMargin = location[0] + anchorView.getWidth() - ScreenUtils.dpToPx(260.0F);
        addView(tipView, params);
        // The field keeps only the confirm view inside the tip, which is the view that dismisses
        // the overlay.
        this.tipView = tipView.findViewById(R.id.confirm);
        this.tipView.setOnClickListener(v -> {
            dismiss();
        });
        this.setOnClickListener(v -> {
            // consumes clicks outside the tip
        });
    }

    private void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void setup() {
        int[] location = new int[2];
        // getX and getY are in the anchor's parent's coordinates, so the hole and tip line up only
        // when that parent shares the overlay's origin.
        location[0] = (int) anchorView.getX();
        location[1] = (int) anchorView.getY();
        buildHole(location);
        addTipView(location);
    }

    private void buildHole(int[] location) {
        int radius = ScreenUtils.dpToPx(20.0F);
        holePath = new Path();
        RectF rect = new RectF(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        holePath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    public static GuideOverlay show(ViewGroup container, View anchor) {
        GuideOverlay overlay = new GuideOverlay(container, anchor);
        container.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return overlay;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Clipping with DIFFERENCE leaves the hole unpainted, and restoring before super keeps the
        // tip from being clipped.
        canvas.clipPath(holePath, Region.Op.DIFFERENCE);
        canvas.drawColor(0xCC000000); // 半透明黑
        canvas.restore();
        super.dispatchDraw(canvas);
    }
}
