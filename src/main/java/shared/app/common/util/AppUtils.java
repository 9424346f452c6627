package shared.app.common.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/** Helpers of the generative-art screens. */
public class AppUtils {
    /** A loading spinner: even speed, repeating until cleared. */
    public static void setupAnimation(Animation animation) {
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
    }
}
