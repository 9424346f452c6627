/*
 * Defines two face-redraw info dialogs. FaceRedrawInfoDialog pages through four panel views with
 * two indicator dots, jumping from edge copies to inner pages for endless swiping, and routes its
 * OK button to a caller-supplied callback. FaceRedrawNormalInfoDialog, each time it starts,
 * downloads a tutorial video to local storage if it is missing and then plays it in a loop, or
 * shows a network-error toast when the download fails; stopping cancels that work. Both dialogs
 * expect their listener to be set before the OK button is tapped.
 */
package com.dranonix.art.generator.dialog.faceredraw

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.dranonix.art.generator.adapter.viewpager2.CustomViewPreviewAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.view.facerepaint.FaceRepaintCommonProblemView
import com.dranonix.art.generator.view.facerepaint.FaceRepaintGuideView
import app.ui.binding.FaceRedrawInfoDialogBinding
import app.files.ScreenUtils
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import app.api.ServerConfig
import app.ui.binding.DialogFaceNormalRedrawInfoBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaceRedrawInfoDialog(context: Context) : BaseDialog(context) {
    private val dialogTag = "FaceEditorRedrawInfoDialog"
    val binding: FaceRedrawInfoDialogBinding = FaceRedrawInfoDialogBinding.inflate(layoutInflater)
    /**
     * Must be set with setCallback before the OK button is tapped; reading the uninitialized
     * lateinit throws.
     */
    private lateinit var callback: FaceRedrawCallback
    private lateinit var panelViews: List<View>
    /**
     * Last selected adapter position, read when scrolling settles to detect an edge copy.
     */
    private var currentPosition = 0
    private val dotViews = ArrayList<ImageView>()

    private fun setupCloseClick() {
        binding.btnOk.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun onCloseClick(v: View?) {
        callback.onCloseRequested()
    }

    private fun setupPanels() {
        val panelViewAdapter = CustomViewPreviewAdapter()
        // The panel types alternate, so each end of the list matches the type of the inner page it
        // jumps to.
        val layouts = arrayOf<RelativeLayout>(
            FaceRepaintCommonProblemView(context),
            FaceRepaintGuideView(context),
            FaceRepaintCommonProblemView(context),
            FaceRepaintGuideView(context)
        )
        panelViews = listOf(*layouts)
        panelViewAdapter.setItems(panelViews)
        binding.viewPager.adapter = (panelViewAdapter)
        binding.viewPager.offscreenPageLimit = (1)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Jumps from the edge copies back to the matching inner page for endless paging.
            override fun onPageScrollStateChanged(state: Int) {
                // With dataSize 4, settling on page 0 jumps to page 2 and settling on page 3 jumps
                // to page 1, both without animation, so scrolling never rests on an edge.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val count = panelViewAdapter.dataSize
                    if (currentPosition == 0) {
                        binding.viewPager.setCurrentItem(count - 2, false)
                    } else if (currentPosition == (count - 1)) {
                        binding.viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                // The adapter maps the pager position to a dot index, and only the dot at that
                // index is selected.
                val realPosition = panelViewAdapter.getRealPosition(position)
                for (i in dotViews.indices) {
                    dotViews.get(i).setSelected(i == realPosition)
                }
            }
        })
        // One dot per real page, each 12 dp square, with a 21 dp gap before every dot after the
        // first.
        for (i in 0..<2) {
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.selector_icon_point)
            imageView.setOnClickListener { v: View? -> onDotClick(panelViewAdapter, i, v) }
            val layoutParams: ViewGroup.MarginLayoutParams
            val dp12 = ScreenUtils.dpToPx(12f)
            layoutParams = ViewGroup.MarginLayoutParams(dp12, ScreenUtils.dpToPx(12f))
            if (i != 0) {
                layoutParams.leftMargin = ScreenUtils.dpToPx(21f)
            }
            binding.llDot.addView(imageView, layoutParams)
            dotViews.add(imageView)
        }
        // Set before moving so that an idle callback arriving first does not mistake the default 0
        // for the leading edge copy.
        currentPosition = 1
        binding.viewPager.setCurrentItem(1)
    }

    private fun onDotClick(panelViewAdapter: CustomViewPreviewAdapter, dotIndex: Int, v: View?) {
        // The adapter converts the dot index to a pager position, and the pager scrolls there with
        // animation.
        val position = panelViewAdapter.toAdapterPosition(dotIndex)
        binding.viewPager.setCurrentItem(position, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        setupPanels()
        setupCloseClick()
    }

    fun refreshPanels() {
        // Does nothing before onCreate has built the panels; only common-problem panels are
        // released, and guide panels are left untouched.
        if (::panelViews.isInitialized) {
            for (panelView in panelViews) {
                if (panelView is FaceRepaintCommonProblemView) {
                    panelView.release()
                }
            }
        }
    }

    fun setCallback(callback: FaceRedrawCallback) {
        this.callback = callback
    }

    interface FaceRedrawCallback {
        fun onCloseRequested()
    }
}

class FaceRedrawNormalInfoDialog(context: Context) : BaseDialog(context) {
    private val tag = "FaceEditorRedrawInfoDialog"
    private lateinit var binding: DialogFaceNormalRedrawInfoBinding
    /**
     * Parent job for the main-thread scope; onStop cancels only its children, so the scope stays
     * usable for the next onStart.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private lateinit var onConfirmListener: OnConfirmListener

    /**
     * The URL and the local path end in the same file name, and the download target is
     * getVideoPath, which isVideoDownloaded checks.
     */
    private fun getVideoUrl() = ServerConfig.getUseFileUrl("thumbnail/tutorial/${this.getVideoName()}")
    private fun getVideoName() = "faceredraw_anything_info.mp4"
    private fun getVideoPath() = AppDirectories.getInstance().getThumbnailPath("tutorial/${getVideoName()}")

    private fun setupClickListeners() {
        binding.btnOk.setOnClickListener {
            onConfirmListener.onConfirm()
        }
    }

    private fun initVideoView() {
        scope.launch {
            // Rechecks the file, so nothing plays if it is absent even after a reported success.
            if (!this@FaceRedrawNormalInfoDialog.isVideoDownloaded()) {
                return@launch
            }

           // Looping playback starts only once the video is prepared.
           binding.videoView.setOnPreparedListener {
               it.isLooping = true
               it.start()
           }
            binding.videoView.setVideoPath(getVideoPath())
        }
    }

    private fun initView() {
        scope.launch {
            var dlSuccess = true
            // An existing file skips the download and counts as success.
            if (!this@FaceRedrawNormalInfoDialog.isVideoDownloaded()) {
                // Runs the blocking download off the main thread and turns its state into a
                // Boolean, where only DownloadState.SUCCESS counts as success.
                dlSuccess = withContext(Dispatchers.IO) {
                    val downloadState = FileDownloader.download(
                        getVideoUrl(),
                        getVideoUrl(),
                        getVideoPath()
                    )
                    downloadState == DownloadState.SUCCESS
                }
            }

            // If the dialog closed during the download, neither the video nor the error toast is
            // shown.
            if (!isShowing) {
                return@launch
            }

            if (dlSuccess) {
                this@FaceRedrawNormalInfoDialog.initVideoView()
            } else {
                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
            }
        }
    }

    private fun isVideoDownloaded(): Boolean {
        return File(getVideoPath()).exists()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created here, so any member that uses it before onCreate would hit an
        // uninitialized lateinit.
        binding = DialogFaceNormalRedrawInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)



        setupClickListeners()
    }

    /**
     * Runs the download-and-play sequence on every start, so reopening the dialog retries a failed
     * download.
     */
    override fun onStart() {
        super.onStart()
        initView()
    }

    override fun onStop() {
        // Cancelling first means code after the download's withContext does not run for a stopped
        // dialog; cancelChildren leaves the parent job itself active.
        job.cancelChildren()
        super.onStop()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Must be called before the OK button is tapped, because onConfirm is invoked through a
     * lateinit field.
     */
    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        this.onConfirmListener = onConfirmListener
    }
}
