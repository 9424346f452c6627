package shared.tools.common.util;

import android.graphics.Rect;

/**
 * Placement of an artwork preview in its frame picture (preview_def_frame): the frame's opening
 * inside the canvas, and the picture inside that opening.
 */
public class ImageFileUtils {
    /** Share of each side that the frame border covers. */
    private static final float FRAME_BORDER = 0.08f;
    /** Share of each side of the opening kept as a mat around the picture. */
    private static final float MAT = 0.04f;

    /** The frame's opening in a canvas of the given size. */
    public static Rect getPreviewRoundRect(int canvasWidth, int canvasHeight) {
        return inset(canvasWidth, canvasHeight, FRAME_BORDER);
    }

    /** The picture inside an opening of the given size, relative to the opening. */
    public static Rect getPreviewRect(int openingWidth, int openingHeight) {
        return inset(openingWidth, openingHeight, MAT);
    }

    private static Rect inset(int width, int height, float share) {
        int dx = Math.round(width * share);
        int dy = Math.round(height * share);
        return new Rect(dx, dy, width - dx, height - dy);
    }
}
