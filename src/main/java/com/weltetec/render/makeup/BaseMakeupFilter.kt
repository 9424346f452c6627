/*
 * Gates and orders a makeup pass. applyEffect skips drawing when intensity × alpha × strength is
 * near zero. Otherwise it stores the FBO adapter, runs the before-draw callback and hands the
 * input to the subclass's applyFilter, which reads fboAdapter, so the assignment must come first.
 * The companion reorders triangle indices in place so each triangle's cross sign comes out as -1
 * before drawing.
 */
package com.weltetec.render.makeup

import android.graphics.PointF
import app.geometry.GeometryUtils
import gl.FboAdapter
import gl.GLTexture
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * 美妆滤镜基类
 * 定义美妆滤镜的基本结构和生命周期
 */
abstract class BaseMakeupFilter {
    protected val shaderDir: String = "shader/makeup/"

    /**
     * 滤镜参数
     */
    var intensity: Float = 0.0f
    var alpha: Float = 0.0f
    var strength: Float = 1.0f

    /**
     * 回调接口
     */
    var prepareCallback: Runnable? = null
    private val releaseCallback: Runnable? = null
    var beforeDrawCallback: Runnable? = null

    /**
     * FBO 适配器
     */
    lateinit var fboAdapter: FboAdapter

    /**
     * 准备滤镜
     */
    fun prepare() {
        if (prepareCallback != null) {
            prepareCallback!!.run()
        }
    }

    /**
     * 释放滤镜资源
     */
    open fun release() {
        if (releaseCallback != null) {
            releaseCallback.run()
        }
    }

    /**
     * 应用滤镜效果
     * @param inputTexture 源纹理
     * @param fboAdapter FBO 适配器
     * @return 处理后的纹理
     */
    @Throws(CloneNotSupportedException::class)
    fun applyEffect(
        inputTexture: GLTexture,
        fboAdapter: FboAdapter
    ): GLTexture {
        // 检查是否需要应用效果
        if (GeometryUtils.isNearlyEqual(intensity * alpha * strength, 0f)) {
            // The input comes back with an extra retain instead of being drawn, and fboAdapter is
            // not updated on this path.
            return inputTexture.retain()
        }

        // Must precede applyFilter, which reads this property rather than taking the adapter as an
        // argument.
        this.fboAdapter = fboAdapter

        // 执行绘制前的回调
        beforeDraw()

        // 应用滤镜
        return applyFilter(inputTexture)
    }

    /**
     * 执行绘制前的回调
     */
    protected fun beforeDraw() {
        if (beforeDrawCallback != null) {
            beforeDrawCallback!!.run()
        }
    }

    /**
     * 释放资源并返回 null
     * @param obj 需要释放的资源
     * @param releaseAction 释放动作
     * @return 始终返回 null
     */
    fun <T> releaseAndNullify(obj: T?, releaseAction: T.() -> Unit): T? {
        if (obj != null) {
            releaseAction(obj)
        }
        return null
    }

    /**
     * 应用滤镜
     * @param inputTexture 源纹理
     * @return 处理后的纹理
     */
    @Throws(CloneNotSupportedException::class)
    protected abstract fun applyFilter(inputTexture: GLTexture): GLTexture

    /**
     * 三角形工具
     * 用于处理顶点缓冲区和索引缓冲区操作
     */
    companion object {
        /**
         * 读取顶点
         * @param buffer 顶点缓冲区
         * @param index 顶点索引
         * @return 顶点坐标
         */
        private fun readVertex(buffer: FloatBuffer, index: Int): PointF {
            // Vertices are packed two floats each and read by absolute index, so the buffer's
            // position is untouched; vertex 5 reads floats 10 and 11.
            val offset = index * 2
            return PointF(buffer.get(offset), buffer.get(offset + 1))
        }

        /**
         * 统一三角形顶点的环绕方向（直接修改索引数组）
         * @param vertices 顶点缓冲区
         * @param indices 索引缓冲区
         */
        fun ensureCounterClockwise(vertices: FloatBuffer, indices: IntBuffer) {
            indices.position(0)
            // array() needs an array-backed buffer and exposes its whole backing array, so edits
            // change the buffer itself and its position and limit are ignored. The array is walked
            // three indices at a time.
            val indexArray: IntArray = indices.array()
            indices.position(0)

            var i: Int = 0
            while (i < indexArray.size) {
                val p0: PointF = readVertex(vertices, indexArray[i])
                val p1: PointF = readVertex(vertices, indexArray[i + 1])
                val p2: PointF = readVertex(vertices, indexArray[i + 2])
                // Any result other than -1 is flipped by swapping the first and third index, so
                // (a, b, c) becomes (c, b, a).
                if (GeometryUtils.crossSign(p0, p1, p2) != -1) {
                    val tmp: Int = indexArray[i + 2]
                    indexArray[i + 2] = indexArray[i]
                    indexArray[i] = tmp
                }
                i += 3
            }
        }
    }
}
