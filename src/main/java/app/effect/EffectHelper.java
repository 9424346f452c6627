/*
 * Static entry point for applying EffectBean settings to an Effect at a progress value.
 */
package app.effect;

import com.prilaren.libtemplate.bean.effect.EffectBean;

public final class EffectHelper {
    public static void applyEffect(Effect effect, EffectBean effectBean, long progress) {
    }
}
