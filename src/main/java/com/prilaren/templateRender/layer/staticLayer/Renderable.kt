/*
 * The lifecycle that scene layers share: prepare, draw and release, each given a semaphore.
 */
package com.prilaren.templateRender.layer.staticLayer

import java.util.concurrent.Semaphore

/**
 * 可渲染的标准接口
 */
interface Renderable {
    fun prepare(semaphore: Semaphore)

    fun draw(semaphore: Semaphore)

    fun release(semaphore: Semaphore?)
}
