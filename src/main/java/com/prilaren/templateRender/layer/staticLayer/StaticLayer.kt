package com.prilaren.templateRender.layer.staticLayer

import java.util.concurrent.Semaphore

/**
 * 代表一个配置好，但没有放在pipeline中的图层
 */
interface StaticLayer {

    /**
     * @return true: 大小变化了needRebuild, false: 大小没有变化
     */
    fun resize(w: Int, h: Int): Boolean

    /**
     * 释放纹理
     */
    fun prepare(semaphore: Semaphore?)

    /**
     * 重新加入pipeline
     */
    fun release(semaphore: Semaphore)

    /**
     * 获取纹理id
     */
    fun getTextureId(): Int
}
