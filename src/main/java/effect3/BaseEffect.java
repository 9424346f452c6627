/*
 * Serves as the common base for these effects. It holds the context and the effect parameters
 * given at construction, plus a log tag built from the runtime subclass's simple name, so each
 * subclass logs under its own name.
 */
package effect3;

import android.content.Context;

import com.weltetec.ce.model.EffectParam;

import core.Effect;

public abstract class BaseEffect implements Effect {
    protected EffectParam effectParam;
    protected Context context;
    protected final String logTag = this.getClass().getSimpleName();

    public BaseEffect(Context context, EffectParam effectParam) {
        this.effectParam = effectParam;
        this.context = context;
    }
}
