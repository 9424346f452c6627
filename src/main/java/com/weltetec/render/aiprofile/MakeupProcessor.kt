/*
 * Applies makeup face by face. The renderer is updated with each face and the state, its
 * non-overlay layers are chained over the texture, and that result is blended with the overlay
 * output against the original input through renderFaceProtect. When faces is null or
 * OpenCVLoader.initDebug returns false, the input comes back retained and untouched.
 */
package com.weltetec.render.aiprofile

import com.weltetec.render.bean.FaceInfoBean
import com.weltetec.render.bean.MakeupState
import com.weltetec.render.filter.MaskBlendFilter
import com.weltetec.render.makeup.MakeupRenderer
import com.weltetec.render.makeup.OverlayMakeupFilter
import gl.FboAdapter
import gl.GLTexture
import org.opencv.android.OpenCVLoader

/**
 * 美妆处理
 */
class MakeupProcessor {

    private val makeupRenderer: MakeupRenderer = MakeupRenderer()
    private val filterBlender: MaskBlendFilter

    init {
        filterBlender = MaskBlendFilter()
    }

    fun release() {
        makeupRenderer.releaseAll()
        filterBlender.release()
    }

    fun process(
        state: MakeupState,
        faceInfoBeans: MutableList<FaceInfoBean>?,
        input: GLTexture,
        fboAdapter: FboAdapter
    ): GLTexture {
        var inputTexture = input.retain()
        // The OpenCV initialization check runs on every call, before any face is touched.
        if (faceInfoBeans != null && OpenCVLoader.initDebug()) {
            faceInfoBeans.forEach {
                makeupRenderer.setFboAdapter(fboAdapter)
                makeupRenderer.updateFace(it)
                makeupRenderer.applyMakeup(state)
                if (makeupRenderer.isReady()) {
                    val layers = makeupRenderer.getAllLayers()
                    // Sets nearest sampling on the shared FboAdapter, and this method does not
                    // restore it.
                    fboAdapter.setTextureParameters(GLTexture.TextureParameters.PRESETS.nearest)
                    for (layer in layers) {
                        // Overlay layers are left out of the chain; their output arrives through
                        // getDrawer and the blend below.
                        if (layer is OverlayMakeupFilter) {
                            continue
                        }
                        val resultTexture = layer.applyEffect(inputTexture, fboAdapter)
                        inputTexture.release()
                        inputTexture = resultTexture
                    }
                    // 与叠加层混合得到最终结果
                    val overlayMakeup = makeupRenderer.getDrawer()
                    // Identity check against the caller's texture: the blend runs only when
                    // inputTexture is a different object from input and an overlay drawer exists.
                    if (inputTexture !== input && overlayMakeup != null) {
                        val texture = overlayMakeup.getOutputTexture()
                        val blendedTexture = fboAdapter.obtainTexture(inputTexture.width, inputTexture.height)
                        fboAdapter.attach(blendedTexture)
                        // Gets the original input, the chained result, the overlay texture, full
                        // strength 1f and the overlay's face rect, so the blend can refer back to
                        // the unmodified image.
                        filterBlender.renderFaceProtect(
                            input.texture,
                            inputTexture.texture,
                            texture.texture,
                            1f,
                            overlayMakeup.getFaceRect(),
                            true
                        )
                        fboAdapter.detach()
                        inputTexture.release()
                        // Both the chained result and the overlay output are released once
                        // blended, and the blended texture becomes the input for the next face.
                        texture.release()
                        inputTexture = blendedTexture
                    }
                }
            }
        }
        return inputTexture
    }
}
