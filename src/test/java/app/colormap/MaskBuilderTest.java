/*
 * Builds a mask from one face rect and two landmarks on a 200x100 image, then checks the quad's
 * vertexes, its triangle order, the pixel face box and its ratios, and that a copy shares no
 * arrays or rect with the original.
 */
package app.colormap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face mask quad takes in landmarks outside the detector's rect, adds its margins, and reports the face box in pixels. */
@RunWith(RobolectricTestRunner.class)
public class MaskBuilderTest {

    @Test
    public void maskQuadCoversFaceBoxWithMarginsAndCopiesAreIndependent() {
        // The face rect is left, top, right, bottom in normalized coordinates with y pointing up;
        // the landmark (0, 0.6) lies above its top of 0.5, so the box is widened to 0.6.
        float[] faceRect = {-0.5f, 0.5f, 0.5f, -0.5f};
        float[] landmarks = {0f, 0.6f, 0.2f, 0.1f};
        MaskBuilder.MaskBean mask = MaskBuilder.INSTANCE.createMask(landmarks, faceRect, 200f, 100f);

        // The box spans x -0.5..0.5 and y 0.6..-0.5. The x margins are 0.1 (10% of width 1.0),
        // giving ±0.6; the top margin is 0.33 (30% of height 1.1), giving 0.93; the bottom margin
        // is 0.11 (10%), giving -0.61.
        assertArrayEquals(new float[]{-0.6f, 0.93f, 0.6f, 0.93f, -0.6f, -0.61f, 0.6f, -0.61f}, mask.getVertexes(), 1e-5f);
        assertArrayEquals(new short[]{0, 1, 2, 1, 3, 2}, mask.getOrders());
        RectF rect = mask.getFaceRect();
        // In pixels, x -0.5..0.5 over width 200 gives 50..150, and y 0.6 and -0.5 over height 100
        // give (1-0.6)/2*100 = 20 and 75, without margins; the ratios are 100/200 = 0.5 and 55/100
        // = 0.55.
        assertArrayEquals(new float[]{50f, 20f, 150f, 75f}, new float[]{rect.left, rect.top, rect.right, rect.bottom}, 1e-4f);
        assertEquals(0.5f, mask.getFaceWidthRatio(), 1e-5f);
        assertEquals(0.55f, mask.getFaceHeightRatio(), 1e-5f);

        MaskBuilder.MaskBean copy = MaskBuilder.INSTANCE.copyMask(mask);
        copy.getVertexes()[0] = 9f;
        copy.getFaceRect().left = 9f;
        assertNotSame(mask.getOrders(), copy.getOrders());
        assertEquals(-0.6f, mask.getVertexes()[0], 1e-5f);
        assertEquals(50f, mask.getFaceRect().left, 1e-4f);
    }
}
