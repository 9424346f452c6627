/*
 * Shows a dialog-style intro screen for the camera feature that loops a tutorial video and leads
 * into DimenCameraActivity. On creation the video is downloaded into the local thumbnail folder
 * unless a file already exists there, then played from that local path; a failed download shows a
 * network error toast instead. The companion start method is the entry point and opens the screen
 * only when the notice check allows it and no login dialog was needed.
 */
package com.dranonix.art.generator.activity.dimencamera

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.api.ServerConfig
import app.ui.binding.DimenCameraDescBinding
import com.duowan.vnnlib.R
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DimenCameraDescActivity: BaseDialogActivity() {

    private val binding: DimenCameraDescBinding by lazy { DimenCameraDescBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initVideo()
        bindClickListeners()
        // The dialog is recorded as shown as soon as it opens, whether or not the video later
        // loads.
        UserPreferenceHelper.setDimenCameraDescDialogShown(true)
    }

    private fun getRemoteVideoUrl(): String {
        // The remote path and the local path share the "tutorial/<name>" suffix, so the cached
        // file mirrors the server layout under the thumbnail directory.
        val relativePath = "thumbnail/tutorial/${getVideoName()}"
        return ServerConfig.getUseFileUrl(relativePath)
    }

    private fun getVideoName(): String {
        return "camera_shot.mp4"
    }

    private fun getLocalVideoPath(): String {
        return AppDirectories.getInstance().getThumbnailPath("tutorial/${getVideoName()}")
    }

    private fun bindClickListeners() {
        binding.ivBtnBack.setOnClickListener { onBackPressed() }
        binding.tvBtnStart.setOnClickListener {
            // The start button closes this dialog first and then passes this activity to
            // DimenCameraActivity.start.
            onBackPressed()
            DimenCameraActivity.start(this)
        }
    }

    private fun initVideo() {
        lifecycleScope.launch {
            // Any existing file at the local path counts as cached and skips the download
            // entirely.
            val success = if (!isLocalVideoCached()) {
                withContext(Dispatchers.IO) {
                    FileDownloader.download(getRemoteVideoUrl(), getRemoteVideoUrl(), getLocalVideoPath()) == DownloadState.SUCCESS
                }
            } else true

            // The download can outlive the screen, so the result is dropped once the activity is
            // gone rather than touching its views or showing a toast.
            if (isActivityGone()) return@launch
            if (success) {
                playLocalVideo()
            } else {
                ToastUtils.showResToast(R.string.network_error)
            }
        }
    }

    private fun playLocalVideo() {
        // Existence is checked again so setVideoPath only ever receives a file that is present.
        if (isLocalVideoCached()) binding.videoBanner.apply {
            setOnPreparedListener { mp ->
                mp.setLooping(true)
                mp.start()
                // The static banner image stays visible until the player is prepared, which hides
                // the gap before the first frame.
                binding.ivBanner.visibility = View.INVISIBLE
            }
            setVideoPath(getLocalVideoPath())
        }
    }

    private fun isLocalVideoCached() = File(getLocalVideoPath()).exists()

    companion object Launcher {

        private fun isBlocked(activity: BaseDialogActivity): Boolean {
            val canShow = ProvisionalNoticeManager.instance.canShowTextArtNotice(activity)
            return !canShow
        }

        @JvmStatic
        fun start(activity: BaseDialogActivity) {
            // The screen opens only when the notice manager allows the notice and
            // checkLoginOrDialog returns false.
            if (isBlocked(activity)) return
            if (WxLoginHelper.getInstance().checkLoginOrDialog(activity)) return
            val intent = Intent(activity, DimenCameraDescActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
