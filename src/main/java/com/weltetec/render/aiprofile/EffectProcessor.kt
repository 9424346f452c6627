/*
 * Builds fade and glow effects from an EffectState's layers and runs them in order, each one
 * reading the previous result. Layers with any other shader name are logged and skipped.
 */
package com.weltetec.render.aiprofile

import app.logging.LogUtil
import com.weltetec.render.bean.EffectState
import effect.Effect
import effect.FadeEffect
import effect.GlowEffect
import gl.FboAdapter
import gl.GLTexture

class EffectProcessor(private val fboAdapter: FboAdapter) {
    fun createEffects(state: EffectState): List<Effect> {
        val effectList = ArrayList<Effect>()
        for (layer in state.layers) {
            val effect: Effect
            val name = layer.shaderName
            if (name == "koFade") {
                effect = FadeEffect()
                val params = layer.params
                if (params != null) {
                    // The first param must be a Double, or the cast throws. Fade scales it by 100,
                    // so 0.35 becomes 35f, while glow passes it unchanged. When params is null the
                    // effect keeps its own default.
                    val value = ((params[0] as Double) * 100).toFloat()
                    effect.setValue(value)
                }
            }else if (name == "koGlow") {
                // 辉光
                effect = GlowEffect()
                val params = layer.params
                if (params != null) {
                    val value = (params[0] as Double).toFloat()
                    effect.setValue(value)
                }
            }else{
                LogUtil.errorThrowable(RuntimeException("未知Effect类型"))
                continue
            }
            effectList.add(effect)
        }
        return effectList
    }

    fun applyEffects(
        input: GLTexture,
        state: EffectState,
        width: Int,
        height: Int
    ): GLTexture {
        // Retaining first lets the first iteration release a reference this method owns, leaving
        // the caller's reference intact; with no effects the retained input itself is returned.
        var inputTexture = input.retain()
        val effectList = createEffects(state)
        for (i in effectList.indices) {
            val effect = effectList[i]
            val resultTexture = effect.render(inputTexture, width, height, fboAdapter)
            inputTexture.release()
            // Effects are created anew on every call and released right after their single render.
            effect.release()
            inputTexture = resultTexture
        }
        return inputTexture
    }

    companion object
}
