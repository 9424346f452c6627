/*
 * Stand-in for the app's native age / gender / race classifier (a model run on the device, which
 * can't be had here). It loads no model: initEngine and releaseEngine have nothing to do, and
 * detectGender answers null, as the engine does when it can't classify the face.
 */
package gender;

import android.graphics.Bitmap;

public final class GenderEngine {

    private GenderEngine() {
    }

    public static void initEngine() {
    }

    public static GenderResult detectGender(Bitmap bitmap, float[] centerPoint, float[] faceRect, boolean aligned) {
        return null;
    }

    public static void releaseEngine() {
    }
}
