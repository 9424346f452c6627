/*
 * Base for timed light effects: it keeps the LightBean and copies its start and end times into
 * startTime and endTime.
 */
package app.light;

import com.prilaren.libtemplate.bean.scene.LightBean;

import scene.TimedNode;

public abstract class BaseLightEffect extends TimedNode {

    protected final LightBean light;

    public BaseLightEffect(LightBean light, int[] frameIndex) {
        super(frameIndex);
        this.light = light;

        startTime = light.getStartTime();
        endTime = light.getEndTime();
    }
}
