/*
 * Static helpers that express center, position, size and renderability in terms of Layer2 getters
 * and setters.
 */
package app.render;

import color.ColorUtil;

public final class LayerHelper {

    public static float centerX(Layer2 l) {
        return l.getX() + l.getWidth() / 2f;
    }

    public static float centerY(Layer2 l) {
        return l.getY() + l.getHeight() / 2f;
    }

    public static int[] getSizeArray(final Layer2 l) {
       return l.getSizeArray(l.getType());
    }

    /**
     * Converts a center into a top-left using the current size; for example, width 100 and center
     * x 250 give x 200.
     */
    public static void setCenter(Layer2 l, float x, float y) {
        l.setLogicX(x - l.getWidth() / 2f);
        l.setLogicY(y - l.getHeight() / 2f);
    }

    public static void setPosition(Layer2 l, float x, float y) {
        l.setLogicX(x);
        l.setLogicY(y);
    }

    public static void setSize(Layer2 l, float w, float h) {
        l.setWidth(w);
        l.setHeight(h);
    }

    /**
     * Renderable means visible, with neither width nor height within ColorUtil.Tolerance of zero.
     */
    public static boolean isRenderable(Layer2 l) {
        return l.isVisible()
               && ColorUtil.Tolerance.isDifferent(l.getWidth(), 0f)
               && ColorUtil.Tolerance.isDifferent(l.getHeight(), 0f);
    }

}
