/*
 * Base class for point effects that holds one ARGB color, opaque white by default, which
 * subclasses read on every frame and setColor replaces.
 */
package effect3;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

public abstract class ColoredPointEffect extends BaseEffect {
    protected int color = 0xffffffff;

    public ColoredPointEffect(Context context, EffectParam effectParam) {
        super(context, effectParam);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
