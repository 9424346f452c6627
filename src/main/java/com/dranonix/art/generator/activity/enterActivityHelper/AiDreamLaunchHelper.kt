package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dranonix.art.generator.activity.AiDreamLoading3Activity
import com.dranonix.art.generator.activity.AiDreamLoading4Activity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import java.io.Serializable

/**
 * Opens the "generating" page (AiDreamLoading4Activity) for one submitted draft, MV draft or
 * AI-profile style album, or for several project ids; the page resolves the bean again from its project id.
 */
class AiDreamLaunchHelper(private val context: Context) {

    private var bean: ILoading4Bean? = null
    private var ids: LongArray? = null
    private var showAd = false

    fun setDraft(draft: AiDreamDraft?): AiDreamLaunchHelper {
        bean = draft
        return this
    }

    fun setMvDraft(mvDraft: MvDraft?): AiDreamLaunchHelper {
        bean = mvDraft
        return this
    }

    fun setStyleAlbum(styleAlbum: AiProfileProject.StyleAlbum?): AiDreamLaunchHelper {
        bean = styleAlbum
        return this
    }

    /** Several projects at once (ArtworkLoadActivity's finished expand/dream projects). */
    fun setIds(ids: LongArray): AiDreamLaunchHelper {
        this.ids = ids
        return this
    }

    fun setShowAd(showAd: Boolean): AiDreamLaunchHelper {
        this.showAd = showAd
        return this
    }

    /** Does nothing when neither a bean nor ids were set. */
    fun start() {
        // A two-stage lineart draft waits on AiDreamLoading3Activity, which runs its stages.
        val draft = bean as? AiDreamDraft
        if (ids == null && draft != null && draft.lineartDraftType == 0) {
            val intent = Intent(context, AiDreamLoading3Activity::class.java)
                .putExtra(aiDreamDraftIdKey, draft.id).putExtra(showAdKey, showAd)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val projectIds: Array<Long> = ids?.toTypedArray() ?: bean?.let { arrayOf(it.getProjectId()) } ?: return
        val intent = Intent(context, AiDreamLoading4Activity::class.java).apply {
            putExtra("needShowAd", showAd)
            // The page reads the ids back as a Serializable array of boxed Longs.
            putExtra("loadingBeanIdList", projectIds as Serializable)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        /** Intent extras read by AiDreamLoading3Activity. */
        const val aiDreamDraftIdKey = "aiDreamDraftId"
        const val showAdKey = "needShowAd"

        @JvmStatic
        fun launch(context: Context, draft: AiDreamDraft?, showAd: Boolean) {
            AiDreamLaunchHelper(context).setDraft(draft).setShowAd(showAd).start()
        }
    }
}
