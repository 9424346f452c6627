package com.dranonix.art.generator.helper

import app.attrs.DebugFlags
import app.livedata.DistinctLiveData
import com.dranonix.art.generator.utils.PrivacyUtil

/**
 * 推广标志位管理单例.
 *
 * 通过 [checkFirstPromo] / [checkSecondPromo] 按时间 + 隐私授权 + DebugFlags 重新计算
 * 标志位, 并将结果写入对应 [DistinctLiveData]:
 * - [firstPromoFlag]: 第一期推广标志位.
 * - [secondPromoFlag]: 第二期推广标志位.
 */
object PromoFlags {
    /** 调试开关, 开启时 DebugFlags 中的对应开关可关闭推广标志. */
    private val DEBUG_PROMO = false

    /** 第一期是否正在推广中 (时间窗口 + 已同意隐私 + debug 开关 共同决定). */
    val firstPromoFlag: DistinctLiveData<Boolean> = DistinctLiveData(true)

    /** 第二期推广标志位 (时间窗口 + 已同意隐私 + debug 开关 共同决定). */
    val secondPromoFlag: DistinctLiveData<Boolean> = DistinctLiveData(true)

    /** 重新计算第二期推广标志位, 写入 [secondPromoFlag] 并返回最新值. */
    fun checkSecondPromo(): Boolean {
        // A false DEBUG_PROMO ignores the DebugFlags switch. The promo then ends at the fixed
        // cutoff or while privacy is not agreed.
        val show = PrivacyUtil.isAgreed() &&
                (!DEBUG_PROMO || !DebugFlags.secondPromoDebug) &&
                System.currentTimeMillis() < 1738684800000L
        // Setting the value runs on every call; DistinctLiveData decides whether observers are
        // notified.
        secondPromoFlag.value = show
        return show
    }

    /** 重新计算第一期推广标志位, 写入 [firstPromoFlag] 并返回最新值. */
    fun checkFirstPromo(): Boolean {
        // Same rule as the second promo but with an earlier cutoff. Both flags start true until
        // first checked.
        val show = PrivacyUtil.isAgreed() &&
                (!DEBUG_PROMO || !DebugFlags.firstPromoDebug) &&
                System.currentTimeMillis() < 1735920000000L
        firstPromoFlag.value = show
        return show
    }
}
