/*
 * Stores a template id together with a recreate flag of 1 in KvStore, to be acted on later. When
 * MainActivity or ArtworkSearchActivity is entered, onActivityEntered checks the flag against the
 * matching session state. If the jump is due, it opens the artwork found by that template id. The
 * flag is reset to 0 after every call, whether or not a jump happened.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import com.dranonix.art.generator.activity.ArtworkSearchActivity
import com.dranonix.art.generator.activity.MainActivity
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2
import app.attrs.SessionState
import app.files.KvStore

/**
 * 重新创作 id 保存与跳转辅助类。
 */
object RecreateTemplateHelper {

    fun saveTemplateId(templateId: String?) {
        KvStore.getInstance().putInt("recreateType", 1)
        KvStore.getInstance().putString("artworkDetail -- templateId", templateId)
    }

    /**
     * 清理重新创作类型
     */
    private fun clearRecreateType() {
        KvStore.getInstance().putInt("recreateType", 0)
    }

    /**
     * 读取重新创作的模版 id
     */
    private fun getTemplateId(): String {
        return KvStore.getInstance().getString("artworkDetail -- templateId","")
    }

    /**
     * 重新创作类型 0=不处理（默认） 1=处理
     */
    private fun getRecreateType(): Int {
        return KvStore.getInstance().getIntOrDefault("recreateType", 0)
    }

    /**
     * In MainActivity, the recreate flag in AppConfigManager is set before the artwork opens. If
     * no id was saved, the lookup runs with an empty string.
     */
    private fun jumpToTemplate(activity: Activity) {
        if (activity is MainActivity) {
            AppConfigManager.getInstance().recreateFlag.setValue(true)
        }
        val templateId: String = getTemplateId()
        val wrapper = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId)
        ArtworkOpener.openArtwork(activity, wrapper)
    }

    /**
     * clearRecreateType runs for every activity passed in, including other types. So entering any
     * other activity first discards the pending request.
     */
    fun onActivityEntered(activity: Activity) {
        if (activity is MainActivity) {
            checkMainRecreate(activity)
        } else if (activity is ArtworkSearchActivity) {
            checkSearchRecreate(activity)
        }
        clearRecreateType()
    }

    /**
     * The main screen jumps only when the back state is exhausted, while the search screen uses
     * the exit state instead.
     */
    private fun checkMainRecreate(activity: Activity) {
        val sessionState = SessionState.getInstance()
        if (sessionState.isBackExhausted() && getRecreateType() == 1) {
            jumpToTemplate(activity)
        }
    }

    private fun checkSearchRecreate(activity: Activity) {
        val sessionState = SessionState.getInstance()
        if (sessionState.isExitExhausted() && getRecreateType() == 1) {
            jumpToTemplate(activity)
        }
    }
}
