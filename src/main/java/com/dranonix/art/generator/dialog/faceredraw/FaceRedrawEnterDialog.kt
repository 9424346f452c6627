/*
 * Shows a dialog that offers face redraw for one server mode, with a preview built from a before
 * and an after sample image. onCreate inflates the layout, registers the controller, starts
 * loading the images and collects the controller's state on the main thread. Each state sets the
 * advanced-mode visibility and the start button's text, background and action, and shows or hides
 * two info dialogs that are built on first use. Clicks go to the callback set by setCallback.
 * dismiss releases the controller, cancels every coroutine and recycles the preview bitmaps.
 */
package com.dranonix.art.generator.dialog.faceredraw

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import app.api.ServerConfig
import app.task5.FeatureType
import app.files.ScreenUtils
import app.ui.binding.FaceEditorRedrawVipBinding
import com.dranonix.art.generator.bean.config.dream.DreamImageServerMode
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.utils.download.FileDownloader
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.collect
import java.io.File
import java.util.Locale

class FaceRedrawEnterDialog(
    context: Context,
    val type: DreamImageServerMode,
) : BaseDialog(context) {

    private val tag = "FaceReDrawEnterVipDialog"

    interface FaceRedrawCallback {
        fun onStartClicked()

        fun onVipCardRequired()
        fun onFreeCardRequired()
        fun onClose()
    }

    val binding: FaceEditorRedrawVipBinding =
        FaceEditorRedrawVipBinding.inflate(layoutInflater)
    
    /**
     * This one job backs the state collection and the image loading, so cancelling it in
     * releaseResources stops both. A scope whose job is cancelled launches nothing more.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private var callback: FaceRedrawCallback? = null
    /**
     * These flags are set only inside the lazy initializers below, so each one records whether its
     * dialog was ever built.
     */
    private var firstDialogShown = false
    private var secondDialogShown = false
    private val viewModel = FaceRedrawEnterController(type)

    /**
     * Built on first access. Closing it calls resetDialogUiState on the controller.
     */
    private val firstDialog by lazy {
        firstDialogShown = true
        FaceRedrawInfoDialog(context).apply {
            setCallback(object : FaceRedrawInfoDialog.FaceRedrawCallback {
                override fun onCloseRequested() {
                    viewModel.resetDialogUiState()
                }
            })
        }
    }

    private val secondDialog by lazy {
        secondDialogShown = true
        FaceRedrawNormalInfoDialog(context).apply {
            setOnConfirmListener(object : FaceRedrawNormalInfoDialog.OnConfirmListener {
                override fun onConfirm() {
                    viewModel.resetDialogUiState()
                }
            })
        }
    }

    /**
     * Dialogs are shown or dismissed only when the requested state differs from what is on screen,
     * so repeated emissions with the same flags do nothing. Reading isShowing builds each lazy
     * dialog on the first call, even when its flag is false.
     */
    private fun updateDialogs(dialogState: DialogUiState) {
        if (dialogState.isShowFaceEditorInfoDialog && !firstDialog.isShowing) {
            firstDialog.show()
        } else if (!dialogState.isShowFaceEditorInfoDialog && firstDialog.isShowing) {
            firstDialog.dismiss()
        }
        if (dialogState.isShowNormalEditorInfoDialog && !secondDialog.isShowing) {
            secondDialog.show()
        } else if (!dialogState.isShowNormalEditorInfoDialog && secondDialog.isShowing) {
            secondDialog.dismiss()
        }
    }

    private fun bindClickListeners() {
        binding.btnClose.setOnClickListener { onCloseClick(it) }
        binding.viewRewardPoints.setOnClickListener { onStartClick(it) }
    }

    private fun onCloseClick(v: View) {
        dismiss()
        callback?.onClose()
    }

    private fun onStartClick(v: View) {
        callback?.onVipCardRequired()
    }

    /**
     * Collection lasts until the job is cancelled in releaseResources.
     */
    private fun observeState() {
        scope.launch {
            viewModel.state.collect { ui -> updateUi(ui) }
        }
    }

    /**
     * Each emission replaces the start button's listener, so a click always acts on the latest
     * state captured in ui.
     */
    private fun updateUi(ui: FaceRedrawEnterUiState) {
        binding.btnAdvancedMode.visibility =
            if (ui.isShowAdvancedMode) View.VISIBLE else View.INVISIBLE

        binding.btnStartRedraw.apply {
            setText(context.getString(ui.startBtnUiState.text))
            setBackgroundResource(ui.startBtnUiState.bg)
            setOnClickListener { onStartButtonClick(ui, it) }
        }

        updateDialogs(ui.dialogUiState)
    }

    /**
     * In the NORMAL state the dialog is dismissed, and so released, before onStartClicked runs. In
     * the two card states the dialog stays open. Any other state is ignored.
     */
    private fun onStartButtonClick(ui: FaceRedrawEnterUiState, v: View) {
        when (ui.startBtnUiState.state) {
            StartBtnState.NORMAL -> {
                dismiss()
                callback?.onStartClicked()
            }
            StartBtnState.VIP_NOT_ENOUGH_CARD -> {
                callback?.onVipCardRequired()
            }
            StartBtnState.FREE_NOT_ENOUGH_CARD -> {
                callback?.onFreeCardRequired()
            }
            else -> Unit
        }
    }

    private fun initView() {
        viewModel.register()
        // Gives the button the reward-point cost that BillingConfigManager reports for
        // FACE_REPAIR.
        binding.btnStartRedraw.setUseRewardPoints(BillingConfigManager.pointsForTaskType(FeatureType.FACE_REPAIR))
        scope.launch {
            loadImages()
        }
    }

    /**
     * If showing the preview throws, both bitmaps are recycled. Cancellation is rethrown after
     * that cleanup so it still reaches the coroutine. Other errors are swallowed, and the preview
     * keeps its earlier visibility.
     */
    private suspend fun loadImages() {
        var before: Bitmap? = null
        var after: Bitmap? = null
        try {
            val typeLower = type.toString().lowercase(Locale.getDefault())

            val (b, a) = withContext(Dispatchers.IO) { prepareBitmaps(typeLower) }
            before = b
            after = a

            binding.bfImagePreview.visibility = View.VISIBLE
            // The arguments go in after-then-before order. If either download failed, both values
            // are null.
            binding.bfImagePreview.setBitmaps(after, before)
        } catch (e: Throwable) {
            // Bitmaps are only released when they could not be handed to the preview
            before?.recycle()
            after?.recycle()
            if (e is CancellationException) throw e
        }
    }

    /**
     * The mode's lowercased name picks the files. A mode printed as FOO maps to
     * faceredrawpop_foo_before.jpg and faceredrawpop_foo_after.jpg. A file is downloaded only when
     * no local copy exists, and the two decodes then run at the same time on the caller's IO
     * context.
     */
    private suspend fun CoroutineScope.prepareBitmaps(typeLower: String): Pair<Bitmap?, Bitmap?> {
        val beforePath = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredrawpop_${typeLower}_before.jpg")
        val afterPath = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredrawpop_${typeLower}_after.jpg")

        val beforePathLocal = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredrawpop_${typeLower}_before.jpg")
        val afterPathLocal = AppDirectories.getInstance().getThumbnailPath("face_repaint/faceredrawpop_${typeLower}_after.jpg")

        val before = if (File(beforePathLocal).exists()) DownloadState.SUCCESS else FileDownloader.download(beforePath, beforePath, beforePathLocal)
        val after = if (File(afterPathLocal).exists()) DownloadState.SUCCESS else FileDownloader.download(afterPath, afterPath, afterPathLocal)
        // Both images must be present. If one fails, the other is discarded too and no preview
        // images are produced.
        if ((before != DownloadState.SUCCESS) || (after != DownloadState.SUCCESS)) {
            return Pair(null, null)
        }
        val loadBeforeBitmapDeferred = async { decodeScaledBitmap(beforePathLocal) }
        val loadAfterBitmapDeferred = async { decodeScaledBitmap(afterPathLocal) }
        return Pair(loadBeforeBitmapDeferred.await(), loadAfterBitmapDeferred.await())
    }

    private fun decodeScaledBitmap(path: String): Bitmap {
        // The image is decoded with a 720 by 720 bound, then given corners rounded to 8dp.
        val bitmap = BitmapUtil.decodeSampled(path, 720, 720)
        return BitmapUtil.roundCorners(bitmap, ScreenUtils.dpToPx(8f).toFloat())
    }

    fun setCallback(cb: FaceRedrawCallback) {
        this.callback = cb
    }

    /**
     * The order is: close the window, release the controller, then cancel coroutines and free
     * bitmaps.
     */
    override fun dismiss() {
        super.dismiss()

        viewModel.release()

        releaseResources()
    }

    /**
     * Calling refreshPanels also builds the info dialog if it was never shown. Each dismiss runs
     * this again.
     */
    fun releaseResources() {
        job.cancel()
        binding.bfImagePreview.recycleBitmaps()
        firstDialog.refreshPanels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initView()

        bindClickListeners()

        observeState()
    }

    override fun show() {
        super.show()

        // Runs on every show, including when the dialog is shown again after it was first created.
        viewModel.refreshCardCount()
    }
}
