/*
 * Reads, writes and observes detail-enhancement, face-repair and ADetailer switches through
 * SettingStore entries keyed by string names. It also maps levels 1 to 3 to a strength. Legacy
 * styles map those levels to 0.2, 0.3 and 0.5, while SDXL styles use the level itself; the
 * nearest*Level functions invert those maps. The SDXL level is stored as an int that previous/next
 * cycle through 0 to 3 with wraparound, where 0 is the free level. Each switch falls back to its
 * own default when the store yields null.
 */
package com.dranonix.art.generator.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import settings.SettingStore

/**
 * 描述：细节增强和人脸修复设置管理类
 */
object DetailEnhanceManager {

    /**
     * Only 1 to 3 are searched, so the nearest-level functions never return 0, even for 0f.
     */
    private val detailLevels = listOf(1, 2, 3)

    /**
     * Any other level, including 0, maps to 0f.
     */
    private fun legacyStrength(detailEnhanceLevel: Int): Float {
        return when (detailEnhanceLevel) {
            1 -> 0.2f
            2 -> 0.3f
            3 -> 0.5f
            else -> 0f
        }
    }

    private fun sdxlStrength(detailEnhanceLevel: Int): Float {
        // SDXL strength equals the level, for example 2 gives 2.0f.
        return detailEnhanceLevel.toFloat()
    }

    fun getSdxlDetailEnhance(): Int {
        return SettingStore.entry("SDXL_USE_DETAIL_ENHANCE").get() ?: 0
    }

    /**
     * The style decides the scale. With level 3, an SDXL style gives 3.0f and a legacy style gives
     * 0.5f.
     */
    fun resolveStrength(dreamStyleItem: DreamStyleItem, detailEnhanceLevel: Int): Float {
        return if (dreamStyleItem.isSdxlStyle()) {
            sdxlStrength(detailEnhanceLevel)
        } else {
            legacyStrength(detailEnhanceLevel)
        }
    }

    fun nearestLegacyLevel(detailEnhanceLevelValue: Float): Int {
        // Picks the level whose legacy strength is closest. For 0.26f the distances are 0.06 to
        // 0.2 and 0.04 to 0.3, so it returns 2. On a tie, minBy keeps the first, lower level.
        return detailLevels.minBy { kotlin.math.abs(legacyStrength(it) - detailEnhanceLevelValue) }
    }

    fun nearestSdxlLevel(detailEnhanceLevelValue: Float): Int {
        // For example, 2.4f gives 2, and 0f or any negative value gives 1.
        return detailLevels.minBy { kotlin.math.abs(sdxlStrength(it) - detailEnhanceLevelValue) }
    }

    /**
     * 人脸修复开关 - 默认开启
     */
    fun isFaceDetailEnabled(): Boolean {
        return SettingStore.entry("USE_FACE_DETAIL").current() ?: true
    }

    /**
     * 细节增强开关 - 默认关闭
     */
    fun isDetailEnhanceEnabled(): Boolean {
        return SettingStore.entry("USE_DETAIL_ENHANCE").current() ?: false
    }

    /**
     * 服务器端 ADetailer 开关 - 默认开启
     */
    fun isServerAdetailerEnabled(): Boolean {
        return SettingStore.entry("IS_SERVER_ADETAILLAR").current() ?: true
    }

    /** Levels 1 to 3 are for VIP users; 0 (off) is the free level. */
    fun isProLevel(): Boolean = getSdxlDetailEnhance() > 0

    /**
     * Writing 0 makes isProLevel return false.
     */
    fun resetToFreeLevel() = setSdxlDetailEnhance(0)

    fun observeDetailEnhance(owner: LifecycleOwner, observer: Observer<Boolean?>) {
        SettingStore.entry("USE_DETAIL_ENHANCE").observe(owner, observer, true)
    }

    fun observeSdxlDetailEnhance(owner: LifecycleOwner, observer: Observer<Int?>) {
        SettingStore.entry("SDXL_USE_DETAIL_ENHANCE").observe(owner, observer, true)
    }

    fun observeFaceDetail(owner: LifecycleOwner, observer: Observer<Boolean?>) {
        SettingStore.entry("USE_FACE_DETAIL").observe(owner, observer, true)
    }

    fun setSdxlDetailEnhance(level: Int) {
        SettingStore.entry("SDXL_USE_DETAIL_ENHANCE").set(level)
    }

    fun setFaceDetail(enabled: Boolean) {
        SettingStore.entry("USE_FACE_DETAIL").set(enabled)
    }

    fun setDetailEnhance(enabled: Boolean) {
        SettingStore.entry("USE_DETAIL_ENHANCE").set(enabled)
    }

    /**
     * 设置服务器端 ADetailer 开关
     */
    fun setServerAdetailer(enabled: Boolean) {
        SettingStore.entry("IS_SERVER_ADETAILLAR").set(enabled)
    }

    fun toggleFaceDetail() {
        // Reads, then writes. When no value is stored, it starts from the default true, so the
        // first toggle turns face repair off.
        setFaceDetail(!isFaceDetailEnabled())
    }

    fun toggleDetailEnhance() {
        setDetailEnhance(!isDetailEnhanceEnabled())
    }

    fun previousSdxlDetailEnhance() {
        val item = SettingStore.entry("SDXL_USE_DETAIL_ENHANCE")
        val current = item.get() ?: 0
        // Adding 4 before the second modulo keeps the result in 0 to 3 when current - 1 is
        // negative: 0 gives ((-1 % 4) + 4) % 4 = 3, and 3 gives 2.
        item.set((((current - 1) % 4) + 4) % 4)
    }

    fun nextSdxlDetailEnhance() {
        val item = SettingStore.entry("SDXL_USE_DETAIL_ENHANCE")
        val current = item.get() ?: 0
        // Cycles 0, 1, 2, 3, then back to 0. A stored value outside that range is folded back into
        // it, for example 5 gives 2.
        item.set((((current + 1) % 4) + 4) % 4)
    }
}
