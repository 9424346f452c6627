/*
 * Blurs the source in two passes through one GaussianBlurPass: first horizontally into the temp
 * texture, then vertically into the output. The normalized weights sit in a companion array shared
 * by every instance. They are rebuilt only when radius or sigma differs from the last pair
 * computed. Setters must supply the textures, radius and sigma before blur is called.
 */
package com.weltetec.render.filter

import gl.GLTexture
import gl.GlStateSnapshot
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sqrt

class GaussianBlurFilter {
    companion object{
        /**
         * Shared by all instances. The cache key is the radius and sigma, so the weights are
         * recomputed when either changes.
         */
        private val weights = FloatArray(33)
        private var cachedRadius = -1
        private var cachedSigma = 0f
    }


    private var sourceTexture: GLTexture? = null
    private var tempTexture: GLTexture? = null
    private var outputTexture: GLTexture? = null

    private var radius = 0
    private var sigma = 0f
    private var stepX = 0f
    private var stepY = 0f

    private val blurPass = GaussianBlurPass()


    fun release() {
        blurPass.release()
    }


    fun blur() {
        // Weights follow the normal density for offsets 0..radius and are divided by the two-sided
        // sum so the full kernel adds to 1. For example, radius 1 and sigma 1 give 0.399 and
        // 0.242, sum 0.883, normalized 0.452 and 0.274. Radius must stay within 0..32 because
        // weights holds 33 entries.
        if (cachedRadius != radius || cachedSigma != sigma) {
            var sum = 0f
            for (i in 0 until radius + 1) {
                var weight = (1 / sqrt(2.0 * PI * sigma.toDouble().pow(2.0)) * exp(
                    -i.toDouble().pow(2.0) / 2.0 / sigma.toDouble().pow(
                        2.0
                    )
                )).toFloat()
                weights[i] = weight
                // The kernel is symmetric, so every side weight counts twice in the sum
                if (i != 0) {
                    weight *= 2f
                }
                sum += weight
            }
            for (i in 0 until radius + 1) {
                weights[i] = weights[i] / sum
            }
            cachedRadius = radius
            cachedSigma = sigma
        }
        // The snapshot brackets both passes and is restored, then released, after them.
        val snapshot = GlStateSnapshot()
        snapshot.capture()

        blurPass.setBlurRadius(radius)
        blurPass.setWeights(weights)

        blurPass.setInputTexture(sourceTexture)
        blurPass.setOutputTexture(tempTexture)
        // When stepX is not positive, the step falls back to one source texel, for example 1/720
        // for a 720-wide source; that path needs sourceTexture to be set.
        blurPass.setOneStepX(if (stepX > 0) stepX else 1.0f / sourceTexture!!.width)
        blurPass.setOneStepY(0f)
        blurPass.draw()

        blurPass.setInputTexture(tempTexture)
        blurPass.setOutputTexture(outputTexture)
        blurPass.setOneStepX(0f)
        // The vertical fallback also uses the source height, not the temp texture's height.
        blurPass.setOneStepY(if (stepY > 0) stepY else 1.0f / sourceTexture!!.height)
        blurPass.draw()

        snapshot.restore()
        snapshot.release()
    }


    fun setRadius(radius: Int) {
        this.radius = radius
    }


    fun setSourceTexture(texture: GLTexture?) {
        sourceTexture = texture
    }


    fun setTempTexture(texture: GLTexture?) {
        tempTexture = texture
    }


    fun setOutputTexture(texture: GLTexture?) {
        outputTexture = texture
    }


    fun setSigma(sigma: Float) {
        this.sigma = sigma
    }


    fun setStepY(stepY: Float) {
        this.stepY = stepY
    }


    fun setStepX(stepX: Float) {
        this.stepX = stepX
    }
}
