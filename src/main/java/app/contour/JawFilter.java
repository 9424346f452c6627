package app.contour;

/**
 * Jawbone reshape of FaceReshapePipeline: moves the jaw corners (contour points 9 and 23) toward
 * the chin (16), by up to 5% of the face width at intensity 1.
 */
public class JawFilter extends ContourWarpFilter {
    public JawFilter() {
        super(9, 23, 16, 0.2f, 0.05f);
    }
}
