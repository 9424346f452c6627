/*
 * Routes a finished AI dream draft to its result page. openSavePage picks the illegal-result
 * screen, the QR-code save screen or the regular save screen. gotoSavePreviewActivity always opens
 * the regular save screen, but first marks photography, interior or QR-code projects in
 * AppConfigManager so that enterPendingEditor can reopen their editor later.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.attrs.DebugFlags
import com.dranonix.art.generator.activity.GenerativeIllegalResultActivity
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity
import com.dranonix.art.generator.activity.save.AiQrCodeSaveActivity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnterSavePreviewActivityHelper {
	
	companion object {
		@JvmStatic
		fun openSavePage(activity: Activity, aiDreamDraft: AiDreamDraft) {
			
			// With DebugFlags.enabled on, every draft goes to the illegal-result screen.
			if (DebugFlags.enabled || aiDreamDraft.isIllegalResult) {
				GenerativeIllegalResultActivity.start(
					activity, 1,
					aiDreamDraft.id
				)
			} else {
				val intent = Intent(activity,
					if (aiDreamDraft.isQrCodeDraft())
						AiQrCodeSaveActivity::class.java
					else
						AiDreamSaveActivity::class.java
				)
				intent.putExtra("aiDreamProjectId", aiDreamDraft.id)
				intent.putExtra("INPUT_FROM_TYPE", 2)
				activity.startActivity(intent)
			}
		}
		
		@JvmStatic
		fun gotoSavePreviewActivity(context: Context, projectId: Long) {
			// Runs on the main dispatcher so the live-data value is set on the main thread; only
			// the draft lookup moves to IO.
			CoroutineScope(Dispatchers.Main).launch {
				//标记从保存页返回后需要进入AI滤镜的项目
				if (AppConfigManager.getInstance().needEnterAiFilterAcProjectIdLiveData.value== -1L
					&&AppConfigManager.getInstance().draftProjectId.value==projectId) {
					
					val aiDreamProject: AiDreamDraft? = withContext(Dispatchers.IO) {
						ProjectManager.getInstance().getDraft(projectId)
					}
					if (!TextUtils.isEmpty(aiDreamProject?.taskData?.artworkTask)) {
						val artwork = ArtworkViewModel2.getInstance()
							.findArtworkByTemplateId(aiDreamProject?.taskData?.artworkTask?:"")
						if (artwork!=null&&(artwork.isArtPhotographyArtwork||artwork.isInteriorDesignArtwork|| artwork.isAiQrCodeArtwork)) {
							// Drafts from the FROM_XMAS_ARTWORK path still open the save page but
							// are never marked.
							if (aiDreamProject?.taskData?.uiExtraData?.from !="FROM_XMAS_ARTWORK") {
								AppConfigManager.getInstance().needEnterAiFilterAcProjectIdLiveData.value = aiDreamProject?.id?:-1
							}
						}
					}
					
				}
				//跳转到保存界面
				val intent = Intent(
					context,
					AiDreamSaveActivity::class.java
				)
				intent.putExtra("aiDreamProjectId", projectId)
				intent.putExtra("INPUT_FROM_TYPE", 2)
				context.startActivity(intent)
			}
		}

	}
}
