/*
 * Shows or hides an inflated loading layer with a spinning icon. setLoading switches the root's
 * visibility and starts or clears the rotation, and isVisible reports whether the root is visible.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dranonix.art.generator.cn.R;

public class LoadingView {

    private View rootView;
    private ImageView iconView;

    public LoadingView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.loading, container, false);
        container.addView(rootView);
        iconView = rootView.findViewById(R.id.loadingIcon);
    }

    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setLoading(boolean loading) {
        rootView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // While the layer is shown, the empty click listener takes taps so views underneath do not
        // get them.
        rootView.setOnClickListener(v -> {

        });
        if (loading) {
            // Checking for an existing animation stops repeated calls from restarting the spin.
            if (iconView.getAnimation() == null) {
                // 加载并设置旋转动画
                Animation rotateAnimation = AnimationUtils.loadAnimation(iconView.getContext(), R.anim.loading_rotate);
                rotateAnimation.setInterpolator(new LinearInterpolator());  // 设置线性插值器
                iconView.startAnimation(rotateAnimation);
            }
        } else {
            // Clearing the animation on hide lets the next show start a fresh one.
            iconView.clearAnimation();
        }
    }

}
