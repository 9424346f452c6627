/*
 * Maps server error codes to localized tip text. The map is keyed by the code's decimal string,
 * getErrorTip picks the name for the app's language key, and hasDefinedStrategy counts any
 * non-empty tip as defined.
 */
package com.dranonix.art.generator.bean

import android.text.TextUtils

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

import java.util.LinkedHashMap

data class ServerErrorTipConfig(
    val errorCodeToErrorMessage: Map<String, LocalizedName> = LinkedHashMap()
) {

    /**
     * Excluded from Jackson so it is not treated as a property; code -120 is looked up under the
     * key "-120".
     */
    @JsonIgnore
    fun getErrorTip(errorCode: Int): String {
        val localizedErrorMessage = errorCodeToErrorMessage[errorCode.toString()]

        // No mapping found: empty tip
        return (localizedErrorMessage?.getName(App.appContext.getString(R.string.language_key)))
            ?: ""
    }

    /**
     * Relies on getErrorTip, so a mapped code whose localized name comes back null or empty still
     * counts as undefined.
     */
    fun hasDefinedStrategy(errorCode: Int) = !TextUtils.isEmpty(getErrorTip(errorCode))


    companion object {
        const val SERVER_ERROR_CODE_DEFAULT = -109
        const val SERVER_ERROR_CODE_NO_ERROR = 0
        const val WEB_UI_SERVER_ERROR_CODE_NO_FACE = -120
    }
}
