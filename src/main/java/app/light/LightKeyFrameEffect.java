/*
 * Drives a directional light from a LightBean's target and position keyframe tracks and passes the
 * resulting direction to the draw context. A track with exactly one keyframe is copied once at
 * construction. A track with more than one keyframe is interpolated on each setTime call. Both
 * paths convert the values with toCanvasCoords. draw subtracts position from target, so for
 * animated tracks setTime must run for the current frame before draw.
 */
package app.light;

import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.scene.LightBean;

import java.util.List;

import anim.keyframe.KeyFrameInterpolator;
import app.gl5.DrawContext;

public class LightKeyFrameEffect extends BaseLightEffect {

    /**
     * Three components each. A null, empty or null-valued track leaves its array at zero.
     */
    private final float[] targetValues = new float[3];
    private final float[] positionValues = new float[3];

    public LightKeyFrameEffect(LightBean light, int[] frameIndex) {
        super(light, frameIndex);
        loadInitialValues();
    }

    private void loadInitialValues() {
        List<KeyFrameArrayBean> targets = light.getTarget();
        if (targets != null && targets.size() == 1) {
            float[] value = targets.get(0).getValue();
            if (value != null) {
                // The value array must hold at least three entries; only the first three are
                // copied.
                System.arraycopy(value, 0, targetValues, 0, targetValues.length);
                toCanvasCoords(targetValues);
            }
        }

        List<KeyFrameArrayBean> positions = light.getPosition();
        if (positions != null && positions.size() == 1) {
            float[] value = positions.get(0).getValue();
            if (value != null) {
                System.arraycopy(value, 0, positionValues, 0, positionValues.length);
                toCanvasCoords(positionValues);
            }
        }
    }

    @Override
    public void setTime(long frameTimeUs) {
        List<KeyFrameArrayBean> targets = light.getTarget();
        if (targets != null && targets.size() > 1) {
            // Both tracks share light.curFrameIndexes; target passes 0 as the last argument and
            // position passes 1.
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(targetValues, light.curFrameIndexes, frameTimeUs, targets, 0);
            // Interpolated values are converted to canvas coordinates here; constant values are
            // converted once in loadInitialValues.
            toCanvasCoords(targetValues);
        }

        List<KeyFrameArrayBean> positions = light.getPosition();
        if (positions != null && positions.size() > 1) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(positionValues, light.curFrameIndexes, frameTimeUs, positions, 1);
            toCanvasCoords(positionValues);
        }
    }

    @Override
    public void draw(DrawContext context) {
        // The direction is target minus position, and it is not normalized here. For example,
        // target (0,0,0) and position (0,0,5) give (0,0,-5).
        context.setDirLightDirection(targetValues[0] - positionValues[0],
                targetValues[1] - positionValues[1],
                targetValues[2] - positionValues[2]);
    }
}
