package interpolator;

import android.view.animation.Interpolator;

/**
 * Ease-out (cubic): starts fast and slows down toward the end, 1 - (1 - t)^3.
 */
public class EaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float t = 1f - input;
        return 1f - t * t * t;
    }
}
