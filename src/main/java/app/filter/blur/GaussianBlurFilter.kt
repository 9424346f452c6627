/*
 * Blurs a texture with a variable radius, using Gaussian weights computed on the CPU and uploaded
 * with the step vector on each draw.
 */
package app.filter.blur

import android.opengl.GLES20
import com.weltetec.render.filter.BaseFilter
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 自定义可变半径的高斯模糊过滤器实现。
 */
class GaussianBlurFilter : BaseFilter("0d6df224297bce0889fa13c026a7c888") {
    private val weights = FloatArray(17)// 权重数组，长度为17
    private var blurRadius = 1 // 默认的模糊半径
    private var sigma = 2.0f // 高斯模糊的标准偏差

    init {
        computeWeights()// 初始化时计算权重
    }


    /**
     * 根据当前半径和 sigma 计算归一化权重。
     */
    private fun computeWeights() {
        // Only the first blurRadius + 1 slots are filled and the rest stay 0, so blurRadius must
        // not exceed 16.
        val length = (blurRadius + 1)// 计算权重数组的长度，包括中心点
        var sum = 0f// 初始化权重总和

        for (i in 0 until length) {
            // With sigma 2 and radius 1, the raw values are about 0.1995 at the centre and 0.1761
            // at distance 1.
            var v = (1 / sqrt(2 * PI * sigma.toDouble().pow(2)) * exp(-(i.toDouble().pow(2)) / (2 * sigma.toDouble().pow(2)))).toFloat()// 计算每个点的高斯权重
            weights[i] = v// 存储权重值

            // 累加权重值，非中心点乘以 2
            v = if (i == 0) {
                v// 中心点权重
            } else {
                v * 2// 非中心点权重乘以 2
            }
            sum += v// 累加权重
        }

        // 归一化权重，确保权重总和为 1
        for (i in 0 until length) {
            // For the example above, the sum 0.5517 gives about 0.3616 and 0.3192, and 0.3616 + 2
            // × 0.3192 ≈ 1.
            weights[i] /= sum
        }
    }

    /**
     * 对外提供执行模糊的主方法，需要传入纹理偏移量。
     */
    fun applyBlur(texture: Int, stepWidth: Float, stepHeight: Float) {
        GLES20.glUseProgram(programId)
        setTexture("inputImageTexture", texture, 0)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "oneStep"), stepWidth, stepHeight)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "blurRadius"), blurRadius)
        // All 17 slots are uploaded, including the zero entries beyond the radius.
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(programId, "weights"), 17, weights, 0)
        super.draw()
    }

    companion object
}
