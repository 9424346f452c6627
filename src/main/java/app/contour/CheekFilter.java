package app.contour;

/**
 * Cheekbone reshape of FaceReshapePipeline: moves the cheeks (contour points 4 and 28) toward the
 * nose tip (46), by up to 6% of the face width at intensity 1.
 */
public class CheekFilter extends ContourWarpFilter {
    public CheekFilter() {
        super(4, 28, 46, 0.25f, 0.06f);
    }
}
