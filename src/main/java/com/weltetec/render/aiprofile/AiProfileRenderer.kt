/*
 * Dispatches one RenderState to a matching processor and returns the resulting GLTexture. Each
 * processor is created on first use and kept, and every processor shares one FboAdapter. The faces
 * list is read at render time by the beauty, face-plump, makeup and retouch paths, so it has to be
 * set before render for those paths to see faces. Filter and LUT states share a texture cache
 * keyed by path, which holds one reference per entry. When a state type is unknown, or any path
 * throws, the error is logged and the input is handed back through retain().
 */
package com.weltetec.render.aiprofile

import app.files.LutFileUtils
import app.geometry.BitmapLoader
import app.logging.LogUtil
import com.weltetec.render.bean.BeautyState
import com.weltetec.render.bean.EffectState
import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.FacePlumpState
import com.weltetec.render.bean.Filter2State
import com.weltetec.render.bean.FilterState
import com.weltetec.render.bean.MakeupState
import com.weltetec.render.bean.RenderState
import com.weltetec.render.bean.RetouchState
import com.weltetec.render.filter.belle.LookupFilter
import com.weltetec.render.helper.ReleaseHelper
import gl.FboAdapter
import gl.GLTexture
import egl.EglCore

class AiProfileRenderer() {

    /**
     * 渲染精度
     */
    lateinit var quality: EglCore

    /**
     * 人像列表，可能为null，如果为null则无效点位不需要调整
     */
    var faces: MutableList<FaceInfoBean>? = null

    /**
     * Shared render target manager, passed to every processor and used directly by the filter and
     * LUT draws, which bracket each draw with attach and detach.
     */
    val fboAdapter = FboAdapter()

    /**
     * Cache keyed by file path; each entry holds its own reference, which is dropped only by
     * clearTextureCache.
     */
    private val textureCache: MutableMap<String, GLTexture> = mutableMapOf()
    /**
     * Per-path result of LutFileUtils.isLutFile, recorded when a path is first loaded and passed
     * to drawLookup; because the check is `!= false`, a missing entry counts as true.
     */
    private val maskFlags: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * One LookupFilter shared by the filter and LUT paths, created on the first draw.
     */
    private var blendFilter: LookupFilter? = null

    private var makeupProcessor: MakeupProcessor? = null
    private var beautyProcessor: BeautyRenderer? = null
    private var retouchProcessor: FaceRetouchPipeline? = null
    private var effectProcessor: EffectProcessor? = null
    private var facePlumpProcessor: FacePlumpProcessor? = null

    /**
     * 美颜渲染部分
     */
    private fun renderBeauty(
        beautyState: BeautyState,
        input: GLTexture,
        width: Int,
        height: Int
    ): GLTexture {
        // Copying the field into a local lets the null check smart-cast it, and storing the new
        // instance means later calls reuse it.
        var beautyProcessor = beautyProcessor
        if (beautyProcessor == null) {
            beautyProcessor = BeautyRenderer(fboAdapter)
            this.beautyProcessor = beautyProcessor
        }
        val renderState = beautyProcessor.toRenderState(beautyState)
        return beautyProcessor.render(input, renderState, faces, width, height)
    }

    /**
     * 释放美颜内部缓存
     */
    fun releaseBeauty() {
        beautyProcessor?.releaseCache()
    }

    /**
     * effect渲染部分
     */
    private fun renderEffects(
        renderState: EffectState,
        input: GLTexture,
        width: Int,
        height: Int
    ): GLTexture {
        var effectProcessor = effectProcessor
        if (effectProcessor == null) {
            effectProcessor = EffectProcessor(fboAdapter)
            this.effectProcessor = effectProcessor
        }
        val resultTexture = effectProcessor.applyEffects(input, renderState, width, height)
        return resultTexture
    }

    /**
     * facePlump渲染部分
     */
    private fun renderFacePlump(
        facePlumpState: FacePlumpState,
        input: GLTexture,
    ): GLTexture {
        var facePlumpProcessor = facePlumpProcessor
        if (facePlumpProcessor == null) {
            facePlumpProcessor = FacePlumpProcessor()
            this.facePlumpProcessor = facePlumpProcessor
        }
        return facePlumpProcessor.process(facePlumpState, input, faces, fboAdapter)
    }

    /**
     * filter渲染部分
     */
    private fun renderFilter(filterState: FilterState, input: GLTexture): GLTexture {
        val path = filterState.getFullPath()
        // If the image cannot be loaded, the input is passed through retained, so the caller
        // releases the result the same way in every case.
        val texture = loadTexture(path) ?: return input.retain()
        if (blendFilter == null) {
            blendFilter = LookupFilter()
        }
        // The output takes its size from the input texture, not from the width and height that
        // render receives.
        val resultTexture = fboAdapter.obtainTexture(input.width, input.height)
        resultTexture.apply {
            fboAdapter.attach(resultTexture)
            blendFilter?.drawLookup(
                input.texture,
                texture.texture,
                filterState.intensity,
                filterState.exposure * filterState.intensity,
                maskFlags[path] != false
            )
            fboAdapter.detach()
            // Releases only the reference loadTexture handed out; the cache keeps its own.
            texture.release()
        }
        return resultTexture
    }

    /**
     * lut渲染部分
     */
    private fun renderLut(filterState: Filter2State, input: GLTexture): GLTexture {
        // Same steps as renderFilter, except that the path comes from lutPath instead of
        // getFullPath.
        val path = filterState.lutPath
        val texture = loadTexture(path) ?: return input.retain()
        if (blendFilter == null) {
            blendFilter = LookupFilter()
        }
        val resultTexture = fboAdapter.obtainTexture(input.width, input.height)
        resultTexture.apply {
            fboAdapter.attach(resultTexture)
            blendFilter?.drawLookup(
                input.texture,
                texture.texture,
                filterState.intensity,
                filterState.exposure * filterState.intensity,
                maskFlags[path] != false
            )
            fboAdapter.detach()
            texture.release()
        }
        return resultTexture
    }

    /**
     * 渲染妆容
     */
    private fun renderMakeup(
        makeupState: MakeupState,
        input: GLTexture,
    ): GLTexture {

        var makeupProcessor = makeupProcessor
        if (makeupProcessor == null) {
            makeupProcessor = MakeupProcessor()
            this.makeupProcessor = makeupProcessor
        }
        return makeupProcessor.process(makeupState, faces, input, fboAdapter)
    }

    /**
     * 缺陷渲染部分
     */
    private fun renderRetouch(renderState: RetouchState, input: GLTexture): GLTexture {
        var retouchProcessor = retouchProcessor
        if (retouchProcessor == null) {
            retouchProcessor = FaceRetouchPipeline()
            this.retouchProcessor = retouchProcessor
        }
        return retouchProcessor.retouch(renderState, faces, input, fboAdapter)
    }

    /**
     * On a cache hit this returns another retained reference. On a miss it decodes the bitmap,
     * uploads it, recycles the bitmap, records the mask flag, stores a retained reference in the
     * cache and returns the original. Either way the caller owns one reference. It returns null
     * when BitmapLoader.load yields null; nothing is cached then, so a later call tries again.
     */
    fun loadTexture(path: String): GLTexture? {
        val texture = textureCache[path]
        if (texture != null) {
            return texture.retain()
        }
        val bitmap = BitmapLoader.load(path) ?: return null

        val gLTexture = GLTexture(bitmap)
        BitmapLoader.recycle(bitmap)
        maskFlags[path] = LutFileUtils.isLutFile(path)
        textureCache[path] = gLTexture.retain()
        return gLTexture
    }

    fun clearTextureCache() {
        // Drops the cache's own reference to each texture; maskFlags is left as it is and is
        // overwritten when a path is loaded again.
        for (key in textureCache.keys) {
            textureCache[key]?.release()
        }
        textureCache.clear()
    }

    /**
     * The beauty cache and the texture cache are released first. Then each processor is passed to
     * ReleaseHelper.releaseAndNullify with its release call, and the field is reassigned from the
     * result; EffectProcessor gets an empty block.
     */
    fun release() {
        releaseBeauty()
        clearTextureCache()
        with(ReleaseHelper) {
            makeupProcessor = releaseAndNullify(makeupProcessor) { release() }
            beautyProcessor = releaseAndNullify(beautyProcessor) { release() }
            retouchProcessor = releaseAndNullify(retouchProcessor) { release() }
            // EffectProcessor 没有需要释放的资源
            effectProcessor = releaseAndNullify(effectProcessor) { }
            facePlumpProcessor = releaseAndNullify(facePlumpProcessor) { release() }
        }
    }

    /**
     * 按渲染状态的类型渲染对应效果
     */
    fun render(
        input: GLTexture,
        renderState: RenderState,
        width: Int,
        height: Int
    ): GLTexture {
        try {
            // Only beauty and effect use width and height; the other paths size their output from
            // the input texture.
            return when(renderState) {
                is FilterState -> {
                    renderFilter(renderState, input)
                }

                is Filter2State -> {
                    renderLut(renderState, input)
                }

                is FacePlumpState -> {
                    renderFacePlump(renderState, input)
                }

                is MakeupState -> {
                    renderMakeup(renderState, input)
                }

                is RetouchState -> {
                    renderRetouch(renderState, input)
                }

                is BeautyState -> {
                    renderBeauty(renderState, input, width, height)
                }

                is EffectState -> {
                    renderEffects(renderState, input, width, height)
                }

                else -> {
                    // State types not handled here pass the input through retained.
                    input.retain()
                }
            }
        }catch (e:Exception){
            // Any exception from a processor is logged and the untouched input is returned
            // retained, so a failing step leaves the image as it was.
            LogUtil.errorThrowable(e)
            return input.retain()
        }
    }

}
