package com.dranonix.art.generator.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.save.PictureSaver
import app.ui.binding.AiRemoveEditBinding
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.loading.AiDreamLoadingDialog
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.airemove.AIRemoveEditImageView
import com.dranonix.art.generator.view.airemove.BrushMaskView
import com.dranonix.art.generator.view.rangeSeekBar.CustomSeekBar
import com.dranonix.art.generator.vm.airemove.AiRemoveEditViewModel
import com.dranonix.art.generator.vm.airemove.AiRemoveIntent
import com.dranonix.art.generator.vm.airemove.UIState
import java.io.File
import kotlinx.coroutines.launch

/**
 * AI Remove: the user paints over objects on a photo (brush or eraser, stroke width and offset on
 * the side bar, undo and redo), and the painted mask goes out as a remove task (taskType 20).
 * The result replaces the picture in place, so the user can keep removing; compare shows the
 * picture before the last generation and save writes the current result to the album.
 *
 * All state lives in [AiRemoveEditViewModel]: the screen sends intents and draws the [UIState]
 * it emits. Started by AiRemoveEnterHelper with an optional "imagePath".
 */
class AiRemoveEditActivity : BaseDialogActivity() {

    private val binding by lazy { AiRemoveEditBinding.inflate(layoutInflater) }
    private val viewModel by lazy { ViewModelProvider(this).get(AiRemoveEditViewModel::class.java) }

    private var initialized = false
    private var creatingTask = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindActions()
        observeState()
        // The view model needs the edit area's size for the stroke viewport, so it starts after layout.
        val imagePath = intent.getStringExtra(KEY_IMAGE_PATH)
        binding.ivRemoveEditArea.post {
            if (isActivityGone() || initialized) return@post
            initialized = true
            viewModel.sendIntent(
                AiRemoveIntent.InitIntent(binding.ivRemoveEditArea.width, binding.ivRemoveEditArea.height, imagePath)
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The helper reuses a running editor (CLEAR_TOP | SINGLE_TOP): a new picture replaces the current one.
        val path = intent.getStringExtra(KEY_IMAGE_PATH)
        if (!TextUtils.isEmpty(path)) {
            viewModel.sendIntent(AiRemoveIntent.ChangeImageIntent(path!!, false))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindActions() {
        binding.ivBtnBack.setOnClickListener { onBackPressed() }
        binding.llUploadImage.setOnClickListener { pickImage() }
        binding.llGuideArea.setOnClickListener { pickImage() }
        binding.tvBtnChangeImage.setOnClickListener { pickImage() }
        binding.tvBtnSave.setOnClickListener { saveResult() }
        binding.llBtnCreateTask.setOnClickListener { createTask() }

        // Brush (pen type 0) and eraser (pen type 1).
        binding.llPen.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.RedoIntent) }
        binding.llEraser.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.SaveIntent) }
        binding.vBtnUndo.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.UndoIntent) }
        binding.vBtnRedo.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.CancelIntent) }

        // The side bar: fold or unfold, then pick what the slider drives (0 width, 1 offset).
        binding.ivBtnIntensityUnfold.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.ConfirmIntent) }
        binding.vBtnStrokeWidth.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.ApplyIntent) }
        binding.vBtnStrokeAlias.setOnClickListener { viewModel.sendIntent(AiRemoveIntent.ExitIntent) }
        binding.sbIntensity.setOnProgressChangedListener(object : CustomSeekBar.Companion.OnProgressChangedListener {
            override fun onProgressChanged(progressValue: Int) {
                viewModel.sendIntent(AiRemoveIntent.AdjustIntensityIntent(progressValue))
            }

            override fun onTouchFinished() {
                viewModel.sendIntent(AiRemoveIntent.ClearIntent)
            }
        })

        // Holding compare shows the picture from before the last generation.
        binding.ivBtnShowBefore.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> viewModel.sendIntent(AiRemoveIntent.ShowLastImageIntent(true))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.sendIntent(AiRemoveIntent.ShowLastImageIntent(false))
            }
            true
        }

        binding.ivRemoveEditArea.setParamsListener(object : AIRemoveEditImageView.Companion.ParamsListener {
            override fun onTap() = Unit

            override fun onStrokeFinished() {
                viewModel.sendIntent(AiRemoveIntent.ResetIntent)
            }

            override fun onBrushMoved(x: Float, y: Float) {
                viewModel.sendIntent(AiRemoveIntent.RecordCurLocationPositionIntent(x, y))
            }

            override fun onPathCommitted(v: BrushMaskView.Companion.PathInfo) {
                viewModel.sendIntent(AiRemoveIntent.RecordPathIntent(v))
            }
        })
    }

    private fun observeState() {
        lifecycleScope.launch {
            viewModel.displayStateFlowValue.collect { render(it) }
        }
    }

    private fun render(state: UIState) {
        if (isActivityGone()) return
        val hasImage = state.isImageStateFlagSet()
        binding.llUploadImage.visibility = if (state.showUploadImageBtn) View.VISIBLE else View.GONE
        binding.llGuideArea.visibility = if (state.showUploadImageBtn) View.VISIBLE else View.GONE
        binding.tvBtnChangeImage.visibility = if (state.showReplaceImageBtn) View.VISIBLE else View.GONE
        binding.ivBtnShowBefore.visibility = if (state.showCompareBtn) View.VISIBLE else View.GONE
        binding.tvBtnSave.isEnabled = state.enableSave
        binding.tvBtnSave.alpha = if (state.enableSave) 1f else 0.4f

        // Tools are hidden while a stroke is being drawn so they do not cover the picture.
        binding.llFuncArea.visibility = if (hasImage && !state.isBrushing) View.VISIBLE else View.INVISIBLE
        binding.llPen.isSelected = state.funcAreaState.selectedBrush
        binding.llEraser.isSelected = state.funcAreaState.selectedEraser

        val undoRedo = state.undoRedoState
        binding.vBtnUndo.visibility = if (undoRedo.show) View.VISIBLE else View.INVISIBLE
        binding.vBtnRedo.visibility = if (undoRedo.show) View.VISIBLE else View.INVISIBLE
        binding.vBtnUndo.alpha = if (undoRedo.canUndo) 1f else 0.4f
        binding.vBtnRedo.alpha = if (undoRedo.canRedo) 1f else 0.4f

        val bar = state.intensityBarState
        binding.flIntensityBarContainer.visibility = if (bar.show) View.VISIBLE else View.GONE
        binding.llIntensityBarContainer.visibility = if (bar.show && bar.unfold) View.VISIBLE else View.GONE
        binding.ivBtnIntensityUnfold.isSelected = bar.unfold
        binding.vBtnStrokeWidth.isSelected = bar.selectedStrokeWidthMode
        binding.vBtnStrokeAlias.isSelected = bar.selectedStrokeAliasMode
        binding.sbIntensity.progress = bar.intensity

        binding.tvOffset.visibility = if (state.paramsDescState.show) View.VISIBLE else View.GONE
        binding.tvOffset.text = state.paramsDescState.paramsDesc

        val cost = state.pointsCostState
        binding.llBtnCreateTask.visibility = if (cost.show) View.VISIBLE else View.GONE
        binding.iconPoints.visibility = if (cost.showCosts) View.VISIBLE else View.GONE
        binding.tvCostValue.visibility = if (cost.showCosts) View.VISIBLE else View.GONE
        binding.tvCostValue.text = cost.cost.toString()

        binding.ivRemoveEditArea.setParams(state.imageState)
    }

    private fun pickImage() {
        if (creatingTask) return
        MediaSelectLaunchBuilder(this, REQUEST_PICK_IMAGE)
            .setRequestCode(REQUEST_PICK_IMAGE)
            .setShowCamera(true)
            .launch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) return
        var path = data.getStringExtra("imageCropResultBean")
        if (TextUtils.isEmpty(path)) {
            val demo = data.getStringExtra("demoItem") ?: return
            path = JSON.parseObject(demo, DemoMediaItem::class.java)?.uploadImageLocalPath
        }
        if (!TextUtils.isEmpty(path)) {
            viewModel.sendIntent(AiRemoveIntent.ChangeImageIntent(path!!, false))
        }
    }

    /**
     * Writes the painted strokes as a white-on-black mask at the picture's own size (the strokes
     * are drawn in edit-area coordinates, where the picture sits centred and fitted), adds the
     * all-black protect mask, and submits the remove task through the loading dialog.
     */
    private fun createTask() {
        if (creatingTask) return
        val imagePath = viewModel.imagePath
        if (TextUtils.isEmpty(imagePath)) return
        if (!binding.ivRemoveEditArea.hasMaskContent()) {
            ToastUtils.showResToast(R.string.ai_remove_generation_failed)
            return
        }
        val areaWidth = binding.ivRemoveEditArea.width
        val areaHeight = binding.ivRemoveEditArea.height
        if (areaWidth <= 0 || areaHeight <= 0) return
        val strokes = Bitmap.createBitmap(areaWidth, areaHeight, Bitmap.Config.ARGB_8888)
        Canvas(strokes).apply {
            drawColor(Color.BLACK)
            binding.ivRemoveEditArea.drawBrushView(this)
        }
        creatingTask = true
        binding.rlLoading.visibility = View.VISIBLE
        ThreadUtils.runOnBackground {
            val maskPath = saveMask(strokes, imagePath, areaWidth, areaHeight)
            val size = BitmapUtil.getImageSize(imagePath)
            val protectPath = if (maskPath != null) AiRemoveEditViewModel.createMaskFile(size[0], size[1]) else null
            ThreadUtils.postToMainThread {
                binding.rlLoading.visibility = View.GONE
                if (isActivityGone()) {
                    creatingTask = false
                    return@postToMainThread
                }
                if (maskPath == null || protectPath == null) {
                    creatingTask = false
                    ToastUtils.showResToast(R.string.ai_remove_generation_failed)
                    return@postToMainThread
                }
                viewModel.sendIntent(AiRemoveIntent.CreateTaskIntent(maskPath, protectPath) { taskData ->
                    runOnUiThread { submit(taskData, imagePath) }
                })
            }
        }
    }

    private fun submit(taskData: com.dranonix.art.generator.repository.taskData.TaskData, sourcePath: String) {
        creatingTask = false
        if (isActivityGone()) return
        AiDreamLoadingDialog.show(this, taskData, object : AiDreamLoadingDialog.Companion.LoadedCallback {
            override fun onLoaded(bean: ILoading4Bean) {
                val draft = bean as? AiDreamDraft ?: return
                val result = draft.resultPath
                if (TextUtils.isEmpty(result) || isActivityGone()) return
                viewModel.sendIntent(AiRemoveIntent.RecordTaskInfoIntent(result, draft))
                // The picture the strokes were painted on becomes the "before" image of the result.
                val before = if (TextUtils.isEmpty(viewModel.maskPath)) sourcePath else viewModel.maskPath
                viewModel.sendIntent(AiRemoveIntent.ChangeImageIntent(result, true, before))
            }
        })
    }

    private fun saveMask(strokes: Bitmap, imagePath: String, areaWidth: Int, areaHeight: Int): String? {
        try {
            val size = BitmapUtil.getImageSize(imagePath)
            val imageWidth = size[0]
            val imageHeight = size[1]
            if (imageWidth <= 0 || imageHeight <= 0) return null
            // The picture is fitted and centred in the edit area.
            val fit = Math.min(areaWidth.toFloat() / imageWidth, areaHeight.toFloat() / imageHeight)
            val shownWidth = (imageWidth * fit).toInt().coerceAtLeast(1)
            val shownHeight = (imageHeight * fit).toInt().coerceAtLeast(1)
            val left = (areaWidth - shownWidth) / 2
            val top = (areaHeight - shownHeight) / 2
            val mask = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mask)
            canvas.drawColor(Color.BLACK)
            canvas.drawBitmap(
                strokes,
                Rect(left, top, left + shownWidth, top + shownHeight),
                Rect(0, 0, imageWidth, imageHeight),
                null
            )
            // Any painted pixel is part of the area to remove.
            val pixels = IntArray(imageWidth * imageHeight)
            mask.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
            for (i in pixels.indices) {
                pixels[i] = if (pixels[i] and 0x00FFFFFF != 0) Color.WHITE else Color.BLACK
            }
            mask.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
            val dir = AppDirectories.getInstance().imagesDir + File.separator + "ai_remove" + File.separator + System.currentTimeMillis()
            val path = dir + File.separator + "mask.png"
            val saved = BitmapUtil.saveBitmap(mask, "png", path)
            BitmapUtil.recycle(mask)
            return if (saved) path else null
        } finally {
            BitmapUtil.recycle(strokes)
        }
    }

    private fun saveResult() {
        if (!viewModel.isSaveEnabled()) return
        val path = viewModel.imagePath
        PictureSaver.saveWithDefaultEffect(path, "", listOfNotNull(viewModel.implicitMetaData)) { success ->
            runOnUiThread {
                if (isActivityGone()) return@runOnUiThread
                ToastUtils.showResToast(if (success) R.string.export_success else R.string.toast_save_failed)
            }
        }
    }

    override fun onDestroy() {
        binding.ivRemoveEditArea.releaseBitmaps()
        super.onDestroy()
    }

    companion object {
        const val KEY_IMAGE_PATH = "imagePath"
        private const val REQUEST_PICK_IMAGE = 1001
    }
}
