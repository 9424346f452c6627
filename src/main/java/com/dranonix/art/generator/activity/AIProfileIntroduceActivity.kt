/*
 * Shows an introduction screen for the AI profile feature, with a looping tutorial video and, for
 * returning users, a horizontal list of saved digital twins. onCreate calls initView, which uses a
 * stored visit count to decide guest mode, then posts onLayoutReady so the video can be sized once
 * the display frame has been measured. Twins are loaded from AiProfileProjectManager on the IO
 * dispatcher into the shared twins list, and selectedProjectId marks the chosen twin; both drive
 * the list rows and the create button. onResume leaves guest mode when the visit count changes and
 * reloads the list.
 */
package com.dranonix.art.generator.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ServerConfig
import app.files.RegionUtils
import app.ui.binding.AiProfileIntroduceBinding
import app.ui.binding.RvItemAiProfileTwinsBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.aiprofile.AiProfileTwins
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.AiPhotoIntroduceDialog
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import com.sprylab.android.widget.TextureVideoView
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.VipViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AIProfileIntroduceActivity : BaseDialogActivity() {

    private lateinit var binding: AiProfileIntroduceBinding
    /**
     * Set by initRecycler on the main thread after an IO load; reading it before that coroutine
     * finishes throws, so the adapter that reads it is attached only after the assignment.
     */
    private lateinit var twins: MutableList<AiProfileTwins>
    /**
     * True when the stored visit count was 0 at creation; guests get no twins list, and both the
     * list's first entry and the create button send them into the enter flow.
     */
    private var isGuest = false
    /**
     * -1 means no twin is selected; otherwise it holds the projectId of one entry in twins.
     */
    private var selectedProjectId: Long = -1

    /**
     * Shared by the back icon and the create button; ClickUtils.isFastClick drops rapid repeated
     * taps before any action runs.
     */
    private val clickListener = View.OnClickListener { view ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        when (view) {
            binding.ivIconBack -> onBackPressed()
            binding.btnCreate -> gotoAiProfileEditAc()
        }
    }

    /**
     * The create button gets bg6 only for a non-guest with nothing selected, the one case where
     * gotoAiProfileEditAc does nothing; guests and users with a selection get bg2.
     */
    private fun updateButtonBackground() {
        binding.apply {
            if (this@AIProfileIntroduceActivity.selectedProjectId == -1L && !this@AIProfileIntroduceActivity.isGuest) {
                btnCreate.setBackgroundResource(R.drawable.shape_color_btn_bg6)
            } else {
                btnCreate.setBackgroundResource(R.drawable.shape_color_btn_bg2)
            }
        }
    }

    /**
     * Row position 0 is an entry with no image that starts the enter flow, and position p > 0
     * shows twins[p - 1]. For three twins, getItemCount is 4 and rows 1 to 3 map to indexes 0 to
     * 2.
     */
    inner class ViewHolder(private val itemBinding: RvItemAiProfileTwinsBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private fun onItemClick(v: View) {
            if (ClickUtils.isFastClick()) return

            // Tapping row 0 starts a new twin; tapping any other row selects it and rebinds every
            // row so the selection marker moves.
            if (absoluteAdapterPosition == 0) {
                showEnterFlow()
            } else {
                selectedProjectId = twins[absoluteAdapterPosition - 1].projectId
                updateButtonBackground()
                binding.recyclerViewDigitalTwins.adapter?.notifyDataSetChanged()
            }
        }

        private fun onItemLongClick(v: View): Boolean {
            // Row 0 has no twin to delete, so long-press does nothing there.
            if (absoluteAdapterPosition == 0) return false

            showDeleteTwinsTip(twins[absoluteAdapterPosition - 1].projectId)
            return false
        }

        private fun showDeleteTwinsTip(projectId: Long) {
            val dialog = ConfirmDialog(
                this@AIProfileIntroduceActivity,
                this@AIProfileIntroduceActivity.getString(R.string.dialog_ai_profile_introdice_delete_twins_message),
                this@AIProfileIntroduceActivity.getString(R.string.Cancel),
                this@AIProfileIntroduceActivity.getString(R.string.dialog_postire_mode_select_ok)
            )
            dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onCancel() {
                    dialog.dismiss()
                }

                // Removes the twin from storage on IO, then removes the matching item from the
                // in-memory list on the main thread. The selection is cleared even if another twin
                // was selected, so the button falls back to its no-selection style.
                override fun onConfirm() {
                    dialog.dismiss()
                    this@AIProfileIntroduceActivity.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            AiProfileProjectManager.getInstance().removeTwins(projectId)
                        }
                        var twins: AiProfileTwins? = null
                        // When several items share the projectId, the loop keeps the last match,
                        // and only that one is removed.
                        for (item in this@AIProfileIntroduceActivity.twins) {
                            if (item.projectId == projectId) twins = item
                        }
                        twins?.let { this@AIProfileIntroduceActivity.twins.remove(it) }
                        selectedProjectId = -1L
                        updateButtonBackground()
                        binding.recyclerViewDigitalTwins.adapter?.notifyDataSetChanged()
                    }
                }
            })
            dialog.show()
        }

        fun bind() {
            // Every row gets a 15dp start margin; only the last row, whose position equals
            // twins.size, also gets a 15dp end margin, so the list has padding at both ends.
            itemBinding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = DensityUtils.dp2px(15f)
                marginEnd = if (absoluteAdapterPosition == twins.size) DensityUtils.dp2px(15f) else DensityUtils.dp2px(0f)
            }
            itemBinding.ivImage.visibility = if (absoluteAdapterPosition == 0) View.GONE else View.VISIBLE

            // The bounds check keeps Glide from indexing past the list if it shrank before this
            // bind ran.
            if (absoluteAdapterPosition > 0 && absoluteAdapterPosition - 1 < twins.size) {
                Glide.with(itemBinding.ivImage).load(twins[absoluteAdapterPosition - 1].twinsPath)
                    .into(itemBinding.ivImage)
            }
            // Row 0 is never marked. Other rows show the marker when their twin's projectId equals
            // selectedProjectId.
            itemBinding.viewSelected.visibility =
                if (absoluteAdapterPosition > 0 && twins[absoluteAdapterPosition - 1].projectId == selectedProjectId) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            itemBinding.root.setOnClickListener { onItemClick(it) }
            itemBinding.root.setOnLongClickListener { onItemLongClick(it) }
        }
    }

    /**
     * Reloads twins without touching selectedProjectId. If the adapter is not set yet, as for a
     * guest or before initRecycler's coroutine finishes, nothing is reloaded.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        binding.recyclerViewDigitalTwins.adapter?.let {
            lifecycleScope.launch {
                twins = withContext(Dispatchers.IO) {
                    AiProfileProjectManager.getInstance().twinsList
                }
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads the twins, preselects the first one if any exist, then attaches the adapter and a
     * horizontal layout manager. The adapter is created only after twins is assigned.
     */
    private fun initRecycler() {
        lifecycleScope.launch {
            twins = withContext(Dispatchers.IO) {
                AiProfileProjectManager.getInstance().twinsList
            }
            if (twins.isNotEmpty()) {
                selectedProjectId = twins[0].projectId
            }
            updateButtonBackground()
            binding.recyclerViewDigitalTwins.adapter = object : RecyclerView.Adapter<ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                    return ViewHolder(RvItemAiProfileTwinsBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                }
                override fun getItemCount(): Int = twins.size + 1
                override fun onBindViewHolder(holder: ViewHolder, position: Int) { holder.bind() }
            }
            binding.recyclerViewDigitalTwins.layoutManager =
                LinearLayoutManager(this@AIProfileIntroduceActivity, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Guests go straight to AiProfileEnterHelper; other users open media selection with request
     * code 12, privacy confirmation, camera, skin selector and tip type 4.
     */
    private fun showEnterFlow() {
        if (isGuest) {
            AiProfileEnterHelper().start(this)
        } else {
            MediaSelectLaunchBuilder(this, 12)
                .setNeedPrivacyConfirm(true)
                .setShowCamera(true)
                .setShowSkinSelector(true)
                .setShowTipType(4)
                .launch()
        }
    }

    private fun gotoAiProfileEditAc() {
        // A guest is sent to the enter flow, and a non-guest with no selection gets no action.
        if (isGuest || selectedProjectId == -1L) {
            if (isGuest) showEnterFlow()
        } else {
            // Nothing happens unless AppConfigManager holds a pending navigation helper, and the
            // helper starts only when the selected draft loads as a project.
            val enterHelper = AppConfigManager.getInstance().pendingNavigation.value
            if (enterHelper != null) {
                lifecycleScope.launch {
                    val aiProfileProject = withContext(Dispatchers.IO) {
                        val draft = AiProfileProjectManager.getInstance().findDraftById(selectedProjectId)
                        AiProfileProjectManager.getInstance().loadProject(draft)
                    }
                    if (aiProfileProject != null) {
                        enterHelper.withAiProfileProject(aiProfileProject)
                        enterHelper.start(this@AIProfileIntroduceActivity)
                    }
                }
            }
        }
    }

    private fun initListener() {
        binding.ivIconBack.setOnClickListener(clickListener)
        binding.btnCreate.setOnClickListener(clickListener)
    }

    private fun initView() {
        // A count of 0 marks the first visit. The count is incremented right away, so later
        // creations are not guests.
        isGuest = UserPreferenceHelper.getAiProfileIntroduceAcCount() == 0
        if (isGuest) {
            binding.rlDigitalTwins.visibility = View.GONE
            // For a guest, the AiPhotoIntroduceDialog is shown only when the VIP status value is
            // true.
            if (VipViewModel.getInstance().vipStatus.value!!) {
                AiPhotoIntroduceDialog.show(this)
            }
            UserPreferenceHelper.incrementAiProfileIntroduceAcCount()
        } else {
            binding.clTip.visibility = View.GONE
            binding.tvCreateMessage.visibility = View.GONE
            initRecycler()
        }
        // Posting to flDisplay delays the video setup until after layout, so its width and height
        // are measured.
        binding.flDisplay.post { onLayoutReady() }
        updateButtonBackground()
    }

    private fun onLayoutReady() {
        // The activity is checked again after the download, because it may have closed while the
        // coroutine was suspended.
        if (isActivityGone()) return

        lifecycleScope.launch {
            // A cached file skips the download; otherwise the result counts as success only if
            // FileDownloader reports DownloadState.SUCCESS.
            val success = if (TutorialVideo.isVideoCached()) {
                true
            } else {
                withContext(Dispatchers.IO) {
                    val result = FileDownloader.download(
                        TutorialVideo.getThumbnailUrl(),
                        TutorialVideo.getThumbnailUrl(),
                        TutorialVideo.getLocalVideoPath()
                    )
                    result == DownloadState.SUCCESS
                }
            }

            if (isActivityGone()) return@launch

            if (success) {
                addIntroVideoView()
            } else {
                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
            }
        }
    }

    /**
     * The remote URL and the local path both use the same region-dependent file name, so
     * isVideoCached checks the exact file that the download writes.
     */
    companion object TutorialVideo {
        fun getVideoName(): String {
            return if (RegionUtils.isChineseRegion()) "ai_profile_intro2.mp4" else "ai_profile_intro1.mp4"
        }

        fun getThumbnailUrl(): String = ServerConfig.getUseFileUrl("thumbnail/tutorial/${getVideoName()}")
        fun getLocalVideoPath(): String = AppDirectories.getInstance().getThumbnailPath("tutorial/${getVideoName()}")
        fun isVideoCached(): Boolean = File(getLocalVideoPath()).exists()
    }

    private fun addIntroVideoView() {
        if (isActivityGone()) return

        val view = TextureVideoView(this)
        // The video height is set to the frame's height and the width is derived from it; if that
        // is narrower than the frame, the frame's width is used instead. For a 1000x1200 frame,
        // 1200 * 0.6698565 = 803 < 1000, so the size becomes 1000x1492.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            height = binding.flDisplay.height
            width = (height * 0.6698565f).toInt()
            if (width < binding.flDisplay.width) {
                width = binding.flDisplay.width
                height = (binding.flDisplay.width / 0.6698565f).toInt()
            }
        }
        // Centres the video, so overflow is split evenly. In the example above, x = 0 and y =
        // (1200 - 1492) / 2 = -146.
        view.x = (binding.flDisplay.width - params.width) / 2f
        view.y = (binding.flDisplay.height - params.height) / 2f
        view.setOnPreparedListener { it.start() }
        // On completion the video seeks to 0 and starts again, so the tutorial loops.
        view.setOnCompletionListener { it?.seekTo(0)?.run { it.start() } }
        view.setVideoPath(TutorialVideo.getLocalVideoPath())
        binding.flDisplay.addView(view, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored.
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // Request 1001 returns the crop result and twin path, which are forwarded to
        // AiProfileEnterHelper with skin selection marked done; a missing twinsPath becomes an
        // empty string.
        if (requestCode == 1001 && data != null) {
            val imagePaths = data.getStringExtra("imageCropResultBean")
            val twinsPath = data.getStringExtra("twinsPath")
            val skinType = data.getIntExtra("skinType", 0)
            imagePaths?.let {
                AiProfileEnterHelper()
                    .withPassSelectSkin(true)
                    .withSkinType(skinType)
                    .withImagePaths(it, twinsPath.orEmpty())
                    .start(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AiProfileIntroduceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // A guest screen switches to the twins list once the stored count is no longer 1, showing
        // the list and hiding the guest tip and message.
        if (isGuest && UserPreferenceHelper.getAiProfileIntroduceAcCount() != 1) {
            isGuest = false
            binding.clTip.visibility = View.GONE
            binding.tvCreateMessage.visibility = View.GONE
            binding.rlDigitalTwins.visibility = View.VISIBLE
            initRecycler()
            updateButtonBackground()
        }
        // This runs on every resume so twins created or deleted on other screens show up. Before
        // initRecycler has attached the adapter it does nothing.
        refreshData()
    }
}
