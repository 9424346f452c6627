package com.weltetec.render.helper

/**
 * 资源释放工具类，负责在释放后将引用置空以避免重复释放
 */
object ReleaseHelper {
    /**
     * 释放资源并返回 null，避免重复释放
     *
     * @param obj           资源
     * @param releaseAction 释放动作
     * @param <T>           资源类型
     * @return 置空的资源
     */
    fun <T> releaseAndNullify(obj: T?, releaseAction: T.() -> Unit): T?
    {
        // A null input skips the action; the result is always null, so the caller assigns it back
        // to its own field.
        if (obj != null) {
            releaseAction(obj)
        }
        return null
    }
}
