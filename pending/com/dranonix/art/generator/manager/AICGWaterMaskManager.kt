package com.dranonix.art.generator.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.http.response.AICGWaterMaskConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The getters read the plain field, while observers follow the flow. updateConfig keeps both in
 * step.
 */
class AICGWaterMaskManager {
    private val configFlow = MutableStateFlow(AICGWaterMaskConfig())
    private var config: AICGWaterMaskConfig = AICGWaterMaskConfig()

    val aiExpansion: Int
        get() = config.aiExpansion

    val profileFusion: Int
        get() = config.profileFusion

    val dimensionalCamera: Int
        get() = config.dimensionalCamera

    val img2Img: Int
        get() = config.img2img

    /**
     * Branches are checked in order and the first match wins. Line-art and img2img drafts share
     * the img2img id.
     */
    fun resolveModelId(aiDreamDraft: AiDreamDraft): Int {
        val target = config
        return when {
            aiDreamDraft.isQrCodeDraft() || aiDreamDraft.isSfName2HeadIconDraft() -> target.aiFunPlay
            aiDreamDraft.isPix2PixDraft() || aiDreamDraft.isArtPhotographyDraft() -> target.inpaint
            aiDreamDraft.isLineartDraft() -> target.img2img
            aiDreamDraft.isImg2ImgDraft() -> target.img2img
            else -> target.text2img
        }
    }

    /**
     * Any value other than 1 allows text-to-image, including the default config's value.
     */
    fun isText2ImgAllowed(): Boolean = config.text2img != 1

    /**
     * StateFlow hands the current config to the observer at once. Collection stops when the
     * owner's lifecycleScope is cancelled.
     */
    fun observeConfig(lifecycleOwner: LifecycleOwner, observer: (AICGWaterMaskConfig) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            configFlow.collect { observer(it) }
        }
    }

    /**
     * The field is assigned before the flow is updated, so observers reading the getters see the
     * new config.
     */
    fun updateConfig(aicgWaterMaskConfig: AICGWaterMaskConfig) {
        config = aicgWaterMaskConfig
        configFlow.update { aicgWaterMaskConfig }
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AICGWaterMaskManager() }
        @get:JvmName("instance") val instance: AICGWaterMaskManager
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): AICGWaterMaskManager = instance
    }
}
