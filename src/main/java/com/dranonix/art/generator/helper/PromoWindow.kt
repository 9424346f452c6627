package com.dranonix.art.generator.helper

/**
 * 活动时间窗口. 用 [Lazy] 保证线程安全的单例实例.
 *
 * 3 个对外判定方法:
 * - [isBeforeCutoff]: 当前时间是否早于第一个活动的开始时间.
 * - [isInPromoWindow]: 当前时间是否在第一个活动区间内.
 * - [isInEventWindow]: 当前时间是否在第二个活动区间内 ([DEBUG_EVENT] 开启时恒为 true).
 */
class PromoWindow private constructor() {
    /**
     * The lazy SYNCHRONIZED initializer creates one instance even when first called from several
     * threads.
     */
    companion object {
        /** 调试开关, 开启时 [isInEventWindow] 恒为 true. */
        private val DEBUG_EVENT = false
        private val instance: Lazy<PromoWindow> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PromoWindow() }

        @JvmStatic
        fun getInstance(): PromoWindow {
            return instance.value
        }
    }

    /**
     * 是否早于第一个活动的开始时间.
     *
     * @return true 表示未到该时间点
     */
    fun isBeforeCutoff(): Boolean {
        // Uses the same start instant as isInPromoWindow, so the two never both return true.
        return System.currentTimeMillis() < 1703606400000L
    }

    /**
     * 是否处于第一个活动区间.
     *
     * @return true 表示当前在活动区间内
     */
    val isInPromoWindow: Boolean
        get() {
            val now = System.currentTimeMillis()
            // The start is inclusive. The end constant plus one with "<" makes 1704297600000
            // itself count as inside.
            return now >= 1703606400000L &&
                    now < 1704297600001L
        }

    /**
     * 是否处于第二个活动区间.
     * [DEBUG_EVENT] 开启时永远返回 true.
     *
     * @return true 表示当前在活动区间内
     */
    val isInEventWindow: Boolean
        get() {
            // This debug switch skips the time check entirely.
            if (DEBUG_EVENT) return true
            val now = System.currentTimeMillis()
            // Same inclusive-end pattern as the first window: the upper constant is the last
            // millisecond plus one.
            return now >= 1707062400000L && now < 1708876800001L
        }
}
