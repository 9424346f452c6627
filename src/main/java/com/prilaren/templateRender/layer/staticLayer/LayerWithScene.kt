/*
 * Keeps the layer data and only a weak reference to the scene, so subclasses must handle a cleared
 * reference, as FilterLayer.draw does by returning.
 */
package com.prilaren.templateRender.layer.staticLayer

import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.render.RenderScene
import java.lang.ref.WeakReference

/**
 * 持有图层数据以及scene弱引用的图层
 */
abstract class LayerWithScene(private val layerData: BaseLayerData, scene: RenderScene) : Renderable {

    private val sceneRef = WeakReference(scene)

    fun getLayerData() = layerData

    protected fun getSceneRef() = sceneRef
}
