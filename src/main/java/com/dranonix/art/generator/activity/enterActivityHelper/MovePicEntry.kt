/*
 * Routes three entry points into MovePicMelriVanEditActivity: a serialized file item, a saved
 * draft and a style-album image. The top-level functions forward to one shared MovePicEntryHelper,
 * whose public methods wrap the matching private opener in VipGuard.runIfPaid. Every opener first
 * resets the TorteTraSession singleton, then validates its source. It then fills the session with
 * the source path and any saved params, and only after that starts the editor. If any check fails,
 * an ERROR toast is shown and the session stays in its reset state.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import analytics.EventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.tortetra.TorteTraSession
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.bean.media.MediaType
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.activity.MovePicMelriVanEditActivity
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanBean
import com.dranonix.art.generator.helper.VipGuard
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.ToastUtils
import androidx.annotation.Keep as Bridge
import java.io.File

/**
 * Single instance shared by the three top-level functions below.
 */
@JvmField
val helper = MovePicEntryHelper()

@Bridge
fun launchFromFile(context: Context, fileItemString: String, bean: MelriVanBean?) {
    helper.launchFromFile(context, fileItemString, bean)
}

@Bridge
fun launchFromDraft(activity: Activity, aiDreamDraft: AiDreamDraft) {
    helper.launchFromDraft(activity, aiDreamDraft)
}

@Bridge
fun launchFromStyleAlbum(
    activity: Activity,
    styleAlbum: AiProfileProject.StyleAlbum,
    imageBean: AiProfileProject.ImageBean
) {
    helper.launchFromStyleAlbum(activity, styleAlbum, imageBean)
}

class MovePicEntryHelper {

    private fun openFileEffectEditor(
        fileItemString: String,
        bean: MelriVanBean?,
        context: Context
    ) {
        TorteTraSession.getInstance().reset()
        // Parsed with fastjson from the caller's string. Only a non-null item of type IMAGE
        // proceeds; a null result or any other media type ends in the error toast.
        val fileItem = JSON.parseObject(
            fileItemString,
            FileItem::class.java
        )
        if (fileItem != null && fileItem.type == MediaType.IMAGE) {
            TorteTraSession.getInstance().setSourcePath(fileItem.filePath)
            TorteTraSession.getInstance().setEffectBean(bean)
            // Unlike the other two paths, this start sends no enter_ac extra, asks for no result,
            // records no event and leaves the caller running.
            context.startActivity(Intent(context, MovePicMelriVanEditActivity::class.java))
        } else {
            ToastUtils.showResToast(R.string.ERROR)
        }
    }

    private fun openDraftEditor(
        aiDreamDraft: AiDreamDraft,
        activity: Activity
    ) {
        val project = ProjectManager.getInstance().readProject(aiDreamDraft)
        // Falls back to an empty path so that one condition below rejects both a missing project
        // and a project with no source path.
        val srcPath = project?.srcPath ?: ""
        TorteTraSession.getInstance().reset()
        if (project != null && !TextUtils.isEmpty(srcPath)) {
            // A path that is recorded but no longer on disk also fails, after the session has
            // already been reset.
            if (!File(srcPath).exists()) {
                ToastUtils.showResToast(R.string.ERROR)
                return
            }
            TorteTraSession.getInstance().setDreamDraft(aiDreamDraft)
            TorteTraSession.getInstance().setSourcePath(srcPath)
            TorteTraSession.getInstance().applyParams(aiDreamDraft.torteTraPicParams)
            // Null saved params count as a first visit to the editor; otherwise the entry counts
            // as re-entry from an existing project.
            if (aiDreamDraft.torteTraPicParams == null) {
                EventTracker.animGenFirstEditPageCount()
            } else {
                EventTracker.animGenEnterEditFromProjectCount()
            }
            val intent = Intent(activity, MovePicMelriVanEditActivity::class.java)
            // enter_ac 1 marks the draft route and 2 the style-album route. Both routes use
            // request code 2001 and finish the calling activity right after starting the editor.
            intent.putExtra("enter_ac", 1)
            activity.startActivityForResult(intent, 2001)
            activity.finish()
        } else {
            ToastUtils.showResToast(R.string.ERROR)
        }
    }

    private fun openStyleAlbumEditor(
        styleAlbum: AiProfileProject.StyleAlbum,
        imageBean: AiProfileProject.ImageBean,
        activity: Activity
    ) {
        TorteTraSession.getInstance().reset()
        val srcPath = AiProfileProject.getImagePath(styleAlbum, imageBean)
        if (!File(srcPath).exists()) {
            ToastUtils.showResToast(R.string.ERROR)
            return
        }
        TorteTraSession.getInstance().setStyle(styleAlbum, imageBean)
        TorteTraSession.getInstance().setSourcePath(srcPath)
        TorteTraSession.getInstance().applyParams(imageBean.torteTraPicParams)
        if (imageBean.torteTraPicParams == null) {
            EventTracker.animGenFirstEditPageCount()
        } else {
            EventTracker.animGenEnterEditFromProjectCount()
        }
        val intent = Intent(activity, MovePicMelriVanEditActivity::class.java)
        intent.putExtra("enter_ac", 2)
        activity.startActivityForResult(intent, 2001)
        activity.finish()
    }

    @Bridge
    fun launchFromFile(context: Context, fileItemString: String, bean: MelriVanBean?) {
        VipGuard.runIfPaid(context) {
            openFileEffectEditor(fileItemString,bean,context)
        }
    }

    @Bridge
    fun launchFromDraft(activity: Activity, aiDreamDraft: AiDreamDraft) {
        VipGuard.runIfPaid(activity) {
            openDraftEditor(aiDreamDraft, activity)
        }
    }

    @Bridge
    fun launchFromStyleAlbum(
        activity: Activity,
        styleAlbum: AiProfileProject.StyleAlbum,
        imageBean: AiProfileProject.ImageBean
    ) {
        VipGuard.runIfPaid(activity) {
            openStyleAlbumEditor(styleAlbum, imageBean, activity)
        }
    }

}
