/*
 * Sealed base that every render state extends.
 */
package com.weltetec.render.bean

sealed class RenderState {

    /**
     * By default no detection types are needed, and MakeupState overrides this.
     */
    open fun getDetectType(): List<Int> {
        return emptyList()
    }

}
