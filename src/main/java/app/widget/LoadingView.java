/*
 * A spinner overlay: show makes it visible and spins the spinner image, and hide stops the spin
 * and makes it invisible.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

public class LoadingView extends RelativeLayout {
    private ImageView spinner;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_loading, this);
        spinner = view.findViewById(R.id.viewIdLoadingSpinner);

        setOnClickListener(v -> ignoreClick(v));
    }

    //点击无效，等同于消费事件
    private static void ignoreClick(View v) {
    }

    public void hide() {
        spinner.clearAnimation();
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Pivots at 0.5 of the spinner's own width and height turn it about its centre; with a
        // linear interpolator and 1000 ms per cycle it turns at a steady 360 degrees a second,
        // repeating until hide clears it.
        Animation rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A new animation is built on every show and replaces the spinner's previous one.
        spinner.setAnimation(rotateAnimation);
    }
}
