/*
 * Reads which failed item to show from the intent, where each launcher sets one id (dream draft,
 * MV draft or profile project) and the others default to -1. loadTarget fetches the set ids off
 * the main thread and hands the results to showTarget, which fills the prompt, decides whether
 * recreate is offered and closes the page when nothing was found. recreateTask then picks the path
 * by which object loaded, with a dream draft taking precedence over a profile project. The dream
 * path's picker result comes back through onActivityResult, which passes it on together with the
 * same draft.
 */
package com.dranonix.art.generator.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.ActivityDreamRecreateBinding
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.ThreadUtils
import detailnav.RecreateFlowHelper

/**
 * Shown when a generation failed: the prompt, the reason, and ways on: recreate (a dream draft
 * goes through the recreate flow, an AI-profile album back to the profile editor), report the
 * failure, or go home. An MV draft can only be reported or left.
 */
class DreamRecreateActivity : BaseDialogActivity() {

    private val binding by lazy { ActivityDreamRecreateBinding.inflate(layoutInflater) }
    /**
     * The three targets stay null until the background load posts back, so a recreate tap before
     * then matches no branch and does nothing.
     */
    private var draft: AiDreamDraft? = null
    private var mvDraft: MvDraft? = null
    private var profileProject: AiProfileProject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvErrorMessage.setText(R.string.Something_error_please_recreate)
        binding.ivBtnBack.setOnClickListener { finish() }
        binding.ivHome.setOnClickListener {
            // Closing after navigating keeps this failure page off the back stack.
            MainNavigator.navigateToMainPage(this)
            finish()
        }
        binding.tvBtnTease.setOnClickListener { RateUsTeaseActivity.launch(this, RateUsTeaseActivity.enterTypeThree) }
        binding.tvRecreate.setOnClickListener { recreateTask() }
        loadTarget()
    }

    /** Drafts are read off the main thread; the page stays in its loading state until then. */
    private fun loadTarget() {
        binding.rlLoading.visibility = View.VISIBLE
        // -1 marks an id the launcher did not set, and its lookup is skipped.
        val draftId = intent.getLongExtra(KEY_DREAM_ID, -1L)
        val mvId = intent.getLongExtra(KEY_MV_ID, -1L)
        val profileId = intent.getLongExtra(KEY_PROFILE_PROJECT_ID, -1L)
        ThreadUtils.runOnBackground {
            val loadedDraft = if (draftId != -1L) ProjectManager.getInstance().getDraft(draftId) else null
            val loadedMv = if (mvId != -1L) MvProjectManager.getInstance().findDraft(mvId) else null
            val loadedProfile = if (profileId != -1L) AiProfileProjectManager.getInstance().findProjectById(profileId) else null
            ThreadUtils.postToMainThread {
                // If the page closed during the lookups, the results are dropped instead of
                // touching gone views.
                if (isActivityGone()) return@postToMainThread
                draft = loadedDraft
                mvDraft = loadedMv
                profileProject = loadedProfile
                showTarget()
            }
        }
    }

    private fun showTarget() {
        binding.rlLoading.visibility = View.GONE
        val current = draft
        // Only a dream draft supplies a prompt; for an MV or profile failure the field stays
        // empty.
        binding.tvPrompt.text = current?.displayPrompt ?: ""
        // Only a dream draft or a profile album can be generated again from here.
        binding.tvRecreate.visibility = if (current != null || profileProject != null) View.VISIBLE else View.GONE
        // A set id whose record no longer exists, or no id at all, leaves all three null and the
        // page closes itself.
        if (current == null && mvDraft == null && profileProject == null) {
            finish()
        }
    }

    private fun recreateTask() {
        val current = draft
        val project = profileProject
        when {
            // The dream path keeps this page open because the recreate flow's result returns to
            // onActivityResult below; the profile path hands off to the editor and closes.
            current != null -> RecreateFlowHelper.startRecreateFlow(this, current)
            project != null -> {
                AiProfileEnterHelper().withAiProfileProject(project).start(this)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so backing out of the picker leaves this page as it was.
        if (resultCode == RESULT_OK) {
            // The recreate flow's image picker answers here.
            RecreateFlowHelper.handleCropIntent(this, data, draft)
        }
    }

    companion object {
        private const val KEY_DREAM_ID = "INPUT_FROM_ERROR_DREAM"
        private const val KEY_MV_ID = "INPUT_FROM_ERROR_MV"
        private const val KEY_PROFILE_PROJECT_ID = "INPUT_FROM_ERROR_PROFILE"

        @JvmStatic
        fun start(context: Context, mvDraft: MvDraft) = startForMv(context, mvDraft)

        @JvmStatic
        fun startForMv(context: Context, mvDraft: MvDraft) {
            // Only the MV id is put; the other two read back as -1 in loadTarget.
            context.startActivity(Intent(context, DreamRecreateActivity::class.java).putExtra(KEY_MV_ID, mvDraft.id))
        }

        @JvmStatic
        fun startForAiProfile(context: Context, styleAlbum: AiProfileProject.StyleAlbum) {
            // The album's projectId is passed, so loadTarget fetches the whole profile project,
            // not the single album.
            context.startActivity(
                Intent(context, DreamRecreateActivity::class.java).putExtra(KEY_PROFILE_PROJECT_ID, styleAlbum.projectId)
            )
        }

        @JvmStatic
        fun startWithStyleAlbumError(context: Context, styleAlbum: AiProfileProject.StyleAlbum) =
            startForAiProfile(context, styleAlbum)
    }
}
