/*
 * Lets the pose control pick a pose. The screen reads a pose id and canvas aspect from its intent,
 * opens the pose editor or the collection with them, and passes a valid answer back to its own
 * caller before it finishes. The tutorial banner loads on a background thread, then is started and
 * paused with the activity's resume and pause and stopped on destroy. The VIP button and icon
 * follow the shared VIP status.
 */
package com.dranonix.art.generator.activity.poseEditor

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import app.ui.binding.ActivityPoseHomeBinding
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.PoseCollectionActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.dialog.TutorialVideoDialog
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.VipViewModel
import java.io.File

/**
 * Pose library home for the pose control: the pose-editor tutorial video, "new pose" (the pose
 * editor on the current pose and canvas aspect) and "my poses" (the collection). Whatever pose
 * the editor (20000) or the collection (20002) returns is handed back to the caller under
 * [REQUEST_CODE] with the same extras ("poseId", "aspectType").
 */
class PoseHomeActivity : BaseDialogActivity() {

    private val binding by lazy { ActivityPoseHomeBinding.inflate(layoutInflater) }
    /**
     * -1 means no pose; a result carrying -1 is ignored in onActivityResult.
     */
    private var poseId = -1
    private var aspectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        poseId = intent.getIntExtra(KEY_POSE_ID, -1)
        aspectType = intent.getIntExtra(KEY_ASPECT_TYPE, 0)

        binding.btnBackHomePose.setOnClickListener { onBackPressed() }
        binding.btnNewPose.setOnClickListener {
            // Drops a rapid second tap so the editor does not open twice.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            PoseEditActivity.startWithRatioAndId(this, aspectType, poseId)
        }
        binding.btnPoseCollection.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            PoseCollectionActivity.start(this, poseId)
        }
        binding.btnBuyVipNow.setOnClickListener { VipLauncher.start(this, VIP_FROM_POSE_HOME) }
        // Calling refreshVip once here as well as in the observer shows the current status at once
        // and again after every change.
        VipViewModel.getInstance().vipStatus.observe(this) { refreshVip() }
        refreshVip()
        loadTutorial()
    }

    private fun refreshVip() {
        val vip = VipViewModel.getInstance().isVipUser()
        binding.btnBuyVipNow.visibility = if (vip) View.GONE else View.VISIBLE
        binding.vipIcon.visibility = if (vip) View.GONE else View.VISIBLE
    }

    /** The tutorial is the pose-editor example the tutorial dialog also plays; it is downloaded once. */
    private fun loadTutorial() {
        binding.loadingVideo.visibility = View.VISIBLE
        ThreadUtils.runOnBackground {
            // The download blocks, so it runs off the main thread; the views are only touched
            // after posting back to the main thread.
            val ok = TutorialVideoDialog.ensureVideoDownloaded()
            ThreadUtils.postToMainThread {
                // The screen may have closed during the download; its views are then left alone.
                if (isActivityGone()) return@postToMainThread
                binding.loadingVideo.visibility = View.GONE
                if (!ok) {
                    // On failure the whole guide frame is hidden, so no empty player is left on
                    // screen.
                    binding.flPoseEditorGuideVideo.visibility = View.GONE
                    return@postToMainThread
                }
                // The listener is set before the path so it is in place once the video is ready;
                // playback loops with the sound off.
                binding.videoViewPoseBanner.setOnPreparedListener { player: MediaPlayer ->
                    player.isLooping = true
                    player.setVolume(0f, 0f)
                    player.start()
                }
                binding.videoViewPoseBanner.setVideoPath(
                    AppDirectories.getInstance().getThumbnailPath("tutorial" + File.separator + TUTORIAL_VIDEO)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.videoViewPoseBanner.start()
    }

    override fun onPause() {
        binding.videoViewPoseBanner.pause()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only answers from the editor or the collection are passed on; a cancel, a missing intent
        // or a pose id of -1 leaves this screen open.
        if (requestCode != REQUEST_POSE_EDITOR && requestCode != REQUEST_POSE_COLLECTION) return
        if (resultCode != RESULT_OK || data == null) return
        if (data.getIntExtra(KEY_POSE_ID, -1) == -1) return
        // Example: the collection returns poseId 7 with no aspectType, and this screen was opened
        // with aspect 2; the caller then gets poseId 7 and aspectType 2.
        if (!data.hasExtra(KEY_ASPECT_TYPE)) data.putExtra(KEY_ASPECT_TYPE, aspectType)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        binding.videoViewPoseBanner.stopPlayback()
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE = 20001
        private const val REQUEST_POSE_EDITOR = 20000
        private const val REQUEST_POSE_COLLECTION = 20002
        private const val KEY_POSE_ID = "poseId"
        private const val KEY_ASPECT_TYPE = "aspectType"
        private const val TUTORIAL_VIDEO = "controlnet_poseeditor_example1.mp4"
        private const val VIP_FROM_POSE_HOME = 9

        @JvmStatic
        fun start(activity: Activity?, poseId: Int, aspectType: Int) {
            // Without an activity nothing opens.
            activity ?: return
            val intent = Intent(activity, PoseHomeActivity::class.java)
                .putExtra(KEY_POSE_ID, poseId)
                .putExtra(KEY_ASPECT_TYPE, aspectType)
            // The caller receives the chosen pose in its onActivityResult under request 20001.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
