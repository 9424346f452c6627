package mesh;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class ArcGenerator {

    /**
     * Points along the arc of an ellipse with half-axes axes.width and axes.height around center,
     * rotated by angle degrees, from startAngle to endAngle degrees in steps of delta (the last
     * step is cut at endAngle), as OpenCV's ellipse2Poly samples it.
     */
    public static List<PointF> generate(PointF center, org.opencv.core.Size axes, int angle, int startAngle, int endAngle, int delta) {
        List<PointF> points = new ArrayList<>();
        if (delta <= 0) {
            return points;
        }
        double rotation = Math.toRadians(angle);
        double cosRotation = Math.cos(rotation);
        double sinRotation = Math.sin(rotation);
        for (int i = startAngle; i < endAngle + delta; i += delta) {
            double t = Math.toRadians(Math.min(i, endAngle));
            double x = axes.width * Math.cos(t);
            double y = axes.height * Math.sin(t);
            points.add(new PointF((float) (center.x + x * cosRotation - y * sinRotation),
                    (float) (center.y + x * sinRotation + y * cosRotation)));
        }
        return points;
    }
}
