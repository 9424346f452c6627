/*
 * Builds a sketch canvas in stages. onCreate reads the extras and fixes the output resolution,
 * then, after layout, the canvas view is scaled to fit its container and the touch layer's matrix
 * starts at the canvas' offset. A given picture is then decoded in the background and laid on the
 * canvas. Each touch is mapped through the inverse of that matrix into canvas coordinates, and the
 * same matrix moves, scales and rotates the canvas view on screen. Done renders the view, scales
 * it to the output resolution and writes it off the main thread; the saving flag blocks drawing,
 * back and another save until that finishes.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.DoodleBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.view.sketch.DoodleView
import com.dranonix.art.generator.view.sketch.TouchMatrixView
import com.dranonix.art.generator.vm.DoodleViewModel

/**
 * Sketch canvas for the sketch control of text-to-image: black strokes on white, pen and eraser
 * with their own sizes, undo and redo, two-finger pan, zoom and rotate. The canvas takes the
 * aspect of the picture being edited, or the aspect it was opened with. Done writes the sketch as
 * a PNG and answers request [REQUEST_CODE] with "sketchImagePath" and "aspectType", which
 * DreamEditFragment hands to the control-mode view model.
 */
class DoodleActivity : BaseDialogActivity() {

    /** The activity-scoped view models the canvas views look up (DoodleView reads DoodleViewModel). */
    inner class SketchHolder {
        /**
         * Created on first use and tied to this activity, so every lookup through the holder
         * shares one store.
         */
        private val provider by lazy { ViewModelProvider(this@DoodleActivity) }

        fun getViewModelProvider(): ViewModelProvider = provider
    }

    @JvmField
    val sketchHolder = SketchHolder()

    private val binding by lazy { DoodleBinding.inflate(layoutInflater) }
    private val viewModel by lazy { sketchHolder.getViewModelProvider().get(DoodleViewModel::class.java) }

    /**
     * Starts from the intent, may be replaced by the picture's nearest ratio, and is returned with
     * the result.
     */
    private var aspectType = 0
    /**
     * Mode 1 shows the upload-sketch title; the mode is also echoed back in the result.
     */
    private var mode = 0
    private var imagePath: String? = null
    /**
     * The output size of the saved sketch, not its size on screen.
     */
    private var canvasWidth = 0
    private var canvasHeight = 0
    /**
     * The canvas view's position inside the touch layer, in pixels.
     */
    private val offset = FloatArray(2)
    /**
     * Reused for every touch instead of allocating a new matrix each time.
     */
    private val inverse = Matrix()
    private val point = FloatArray(2)
    /**
     * True from capture until the main-thread callback of save.
     */
    private var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        aspectType = intent.getIntExtra(KEY_ASPECT_TYPE, 0)
        mode = intent.getIntExtra(KEY_MODE, 0)
        imagePath = intent.getStringExtra(KEY_IMAGE_PATH)
        // Must run before layoutCanvas, which divides by the canvas size.
        resolveCanvasSize()

        binding.recyclerView.visibility = View.GONE
        // The demo tip shows only when a picture was passed in.
        binding.useDemoTipImage.visibility = if (TextUtils.isEmpty(imagePath)) View.GONE else View.VISIBLE
        binding.titleText.setText(if (mode == 1) R.string.title_upload_sketch else R.string.doodle_mode_doodle)
        bindTools()
        bindTouch()
        viewModel.isEnabled.observe(this) { refreshButtons() }
        // Posted so the container has been measured before the canvas is sized.
        binding.containLayout.post { layoutCanvas() }
    }

    /** The canvas keeps the picture's aspect when one is given, else the aspect type's resolution. */
    private fun resolveCanvasSize() {
        val path = imagePath
        if (!TextUtils.isEmpty(path)) {
            val size = BitmapUtil.getImageSize(path)
            // A null or short size array, or a non-positive side, keeps the intent's aspect; for
            // example 1200 by 900 passes a ratio of about 1.33.
            if (size != null && size.size >= 2 && size[0] > 0 && size[1] > 0) {
                aspectType = RatioHelper.getNearestRatioType(size[0].toFloat() / size[1])
            }
        }
        val resolution = RatioHelper.getCanvasResolution(aspectType)
        canvasWidth = resolution[0]
        canvasHeight = resolution[1]
    }

    private fun layoutCanvas() {
        if (isActivityGone()) return
        val areaWidth = binding.containLayout.width
        val areaHeight = binding.containLayout.height
        // An unmeasured container returns without laying out the canvas.
        if (areaWidth <= 0 || areaHeight <= 0) return
        // Scales the canvas to fit without distortion: an area of 1080 by 1500 and a canvas of
        // 1024 by 1536 give min(1.055, 0.977), so the view becomes about 1000 by 1500.
        val fit = Math.min(areaWidth.toFloat() / canvasWidth, areaHeight.toFloat() / canvasHeight)
        val params = binding.doodleView.layoutParams
        params.width = (canvasWidth * fit).toInt()
        params.height = (canvasHeight * fit).toInt()
        binding.doodleView.layoutParams = params
        binding.doodleView.setBgColor(Color.WHITE)
        // Posted again so the resized view has been laid out before its screen location is read.
        binding.doodleView.post {
            if (isActivityGone()) return@post
            // Strokes are drawn in the canvas view's own coordinates; the touch layer maps its
            // touches there through its matrix, which starts at the canvas' offset.
            val touchLoc = IntArray(2)
            val doodleLoc = IntArray(2)
            binding.touchDoodleView.getLocationOnScreen(touchLoc)
            binding.doodleView.getLocationOnScreen(doodleLoc)
            // Both locations are on screen, so their difference is the canvas' offset within the
            // touch layer.
            offset[0] = (doodleLoc[0] - touchLoc[0]).toFloat()
            offset[1] = (doodleLoc[1] - touchLoc[1]).toFloat()
            val start = Matrix()
            start.setTranslate(offset[0], offset[1])
            binding.touchDoodleView.initMatrix(start, binding.doodleView.width, binding.doodleView.height)
            // Scale and rotation from applyCanvasTransform then turn about the canvas' top-left
            // corner, where the matrix origin sits.
            binding.doodleView.pivotX = 0f
            binding.doodleView.pivotY = 0f
            // The picture is loaded only once the matrix is ready.
            loadImage()
        }
    }

    private fun loadImage() {
        val path = imagePath
        if (TextUtils.isEmpty(path)) return
        showLoading(true)
        // The picture is decoded to fit the longer canvas side, for example 1536.
        val maxSide = Math.max(canvasWidth, canvasHeight).toFloat()
        ThreadUtils.runOnBackground {
            val bitmap = BitmapUtil.decodeToFit(path, maxSide)
            ThreadUtils.postToMainThread {
                // The loading cover is hidden before the gone check, and a failed decode leaves
                // the canvas blank.
                showLoading(false)
                if (isActivityGone()) return@postToMainThread
                if (bitmap != null) {
                    // refreshButtons runs because the loaded picture may change the undo and done
                    // state.
                    binding.doodleView.setLastBufferBitmap(bitmap)
                    binding.doodleView.invalidate()
                    refreshButtons()
                }
            }
        }
    }

    private fun bindTools() {
        binding.backImage.setOnClickListener { onBackPressed() }
        binding.doneImage.setOnClickListener { save() }
        binding.undoImage.setOnClickListener {
            binding.doodleView.undo()
            refreshButtons()
        }
        binding.redoImage.setOnClickListener {
            binding.doodleView.redo()
            refreshButtons()
        }
        binding.brushButton.setOnClickListener { selectMode(DoodleView.DoodleMode.DRAW) }
        binding.eraserButton.setOnClickListener { selectMode(DoodleView.DoodleMode.ERASER) }
        binding.doodleView.setmCallback { refreshButtons() }
        // Both sizes are kept as progress from 0 to 100.
        binding.seekBar.max = 100
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Changes made in code, such as those from selectMode, do not resize the brush
                // again.
                if (!fromUser) return
                if (binding.doodleView.mode == DoodleView.DoodleMode.ERASER) {
                    binding.doodleView.setEraserSizeProgress(progress)
                } else {
                    binding.doodleView.setPenSizeProgress(progress)
                }
                // The size preview shows only while dragging and hides when the touch stops.
                showSize(progress, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                binding.radiusColorView.visibility = View.GONE
            }
        })
        // The screen opens in pen mode.
        selectMode(DoodleView.DoodleMode.DRAW)
    }

    private fun selectMode(newMode: DoodleView.DoodleMode) {
        binding.doodleView.setMode(newMode)
        binding.brushButton.isSelected = newMode == DoodleView.DoodleMode.DRAW
        binding.eraserButton.isSelected = newMode == DoodleView.DoodleMode.ERASER
        // Pen and eraser each keep their own size, so switching restores that mode's slider
        // position.
        val progress = if (newMode == DoodleView.DoodleMode.ERASER) {
            binding.doodleView.eraserSizeProgress
        } else {
            binding.doodleView.penSizeProgress
        }
        binding.seekBar.progress = progress
        showSize(progress, false)
    }

    private fun showSize(progress: Int, preview: Boolean) {
        binding.titleSizeText.text = progress.toString()
        if (preview) {
            binding.radiusColorView.visibility = View.VISIBLE
            binding.radiusColorView.setSize(binding.doodleView.progressToSize(progress))
        }
    }

    private fun bindTouch() {
        binding.touchDoodleView.setUseRotate(true)
        binding.touchDoodleView.touchListener = object : TouchMatrixView.TouchEventListener {
            override fun onTouchDown(point: PointF) = draw(point, MotionEvent.ACTION_DOWN)

            override fun onTouchMove(point: PointF) = draw(point, MotionEvent.ACTION_MOVE)

            override fun onTouchUp(point: PointF) = draw(point, MotionEvent.ACTION_UP)
        }
        binding.touchDoodleView.matrixListener = object : TouchMatrixView.MatrixGestureListener {
            override fun onTransformChanged(translateX: Float, translateY: Float, scale: Float, rotate: Float, pointF1: PointF, pointF2: PointF) {
                // The gesture values are ignored; the whole matrix is read instead.
                applyCanvasTransform()
            }

            override fun onMultiTouchStart() {
                // The canvas view is flagged for the length of a multi-finger gesture.
                binding.doodleView.setHasDoubleHandler(true)
            }

            override fun onMultiTouchEnd() {
                binding.doodleView.setHasDoubleHandler(false)
            }
        }
    }

    /** Shows the canvas where the touch layer's matrix puts it (pivot at the canvas' corner). */
    private fun applyCanvasTransform() {
        val values = FloatArray(9)
        binding.touchDoodleView.matrix.getValues(values)
        // Assumes uniform scale without skew: with scale s and angle t, MSCALE_X is s·cos t and
        // MSKEW_Y is s·sin t, so 0 and 2 give a scale of 2 and atan2 gives 90 degrees.
        val scale = Math.sqrt((values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]).toDouble()).toFloat()
        val rotation = Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y].toDouble(), values[Matrix.MSCALE_X].toDouble())).toFloat()
        // The view's layout already sits at the offset, so only the matrix's movement beyond it is
        // applied.
        binding.doodleView.translationX = values[Matrix.MTRANS_X] - offset[0]
        binding.doodleView.translationY = values[Matrix.MTRANS_Y] - offset[1]
        binding.doodleView.scaleX = scale
        binding.doodleView.scaleY = scale
        binding.doodleView.rotation = rotation
    }

    private fun draw(touch: PointF, action: Int) {
        // Touches are dropped while saving, so the captured picture stays fixed.
        if (saving) return
        binding.touchDoodleView.matrix.invert(inverse)
        point[0] = touch.x
        point[1] = touch.y
        // Maps the touch from the touch layer's coordinates back into the canvas view's own
        // coordinates.
        inverse.mapPoints(point)
        binding.doodleView.onTouch(PointF(point[0], point[1]), action)
        // Buttons are refreshed only when a stroke ends, not on every move.
        if (action == MotionEvent.ACTION_UP) refreshButtons()
    }

    private fun refreshButtons() {
        // Unavailable actions are shown dimmed at 0.4 alpha.
        binding.undoImage.alpha = if (binding.doodleView.canUndo()) 1f else 0.4f
        binding.redoImage.alpha = if (binding.doodleView.canRedo()) 1f else 0.4f
        // Done is enabled only when there are changes, the same check save makes.
        val canSave = binding.doodleView.hasChangesFlag()
        binding.doneImage.alpha = if (canSave) 1f else 0.4f
        binding.doneShadowView.visibility = if (canSave) View.VISIBLE else View.GONE
    }

    private fun save() {
        if (saving || !binding.doodleView.hasChangesFlag()) return
        val width = binding.doodleView.width
        val height = binding.doodleView.height
        // A view that is not laid out yet has nothing to capture.
        if (width <= 0 || height <= 0) return
        saving = true
        showLoading(true)
        // draw() ignores the view's own pan and zoom, so the whole canvas is captured.
        val shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        binding.doodleView.draw(Canvas(shown))
        ThreadUtils.runOnBackground {
            // Scales to the output resolution, for example from 1000 by 1500 on screen to 1024 by
            // 1536.
            val sketch = Bitmap.createScaledBitmap(shown, canvasWidth, canvasHeight, true)
            // createScaledBitmap can return the source itself when the sizes match, so the source
            // is recycled only when it is a different bitmap.
            if (sketch != shown) BitmapUtil.recycle(shown)
            // The timestamp keeps file names apart across saves.
            val path = ProjectManager.getInstance().getCropImagePath(System.currentTimeMillis().toString() + "sketch.png")
            val saved = BitmapUtil.saveBitmap(sketch, "png", path)
            BitmapUtil.recycle(sketch)
            ThreadUtils.postToMainThread {
                // The flag and the loading cover are reset before the gone check, so they never
                // stay set.
                saving = false
                showLoading(false)
                if (isActivityGone()) return@postToMainThread
                // A failed write leaves the page open with no result, so done can be tried again.
                if (!saved) return@postToMainThread
                setResult(RESULT_OK, Intent()
                    .putExtra("sketchImagePath", path)
                    .putExtra("aspectType", aspectType)
                    .putExtra(KEY_MODE, mode))
                finish()
            }
        }
    }

    private fun showLoading(show: Boolean) {
        binding.loadingLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // Back is ignored while a save is running.
        if (saving) return
        if (binding.doodleView.hasChangesFlag()) {
            // Unsaved strokes need a confirmation before the page closes.
            ConfirmDialog(this, getString(R.string.ai_expand_didnt_save_confirm_mes)) { finish() }.show()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The drawing buffer is released before the activity is torn down.
        binding.doodleView.recycleBuffer()
        super.onDestroy()
    }

    companion object {
        /**
         * Callers match this code when reading "sketchImagePath" and "aspectType" from the result.
         */
        const val REQUEST_CODE = 4021
        private const val KEY_IMAGE_PATH = "doodleImagePath"
        private const val KEY_ASPECT_TYPE = "aspectType"
        private const val KEY_MODE = "doodleMode"

        /** A blank canvas of the aspect type; mode 1 edits the sketch of the control mode, 0 draws a reference. */
        @JvmStatic
        fun start(activity: Activity?, aspectType: Int, mode: Int) = startNew(activity, aspectType, mode)

        @JvmStatic
        fun startNew(activity: Activity?, aspectType: Int, mode: Int) {
            launch(activity, null, aspectType, mode)
        }

        /** The picture is loaded onto the canvas to draw over; its own aspect wins over [aspectType]. */
        @JvmStatic
        fun startWithImage(activity: Activity?, imagePath: String?, aspectType: Int, mode: Int) {
            launch(activity, imagePath, aspectType, mode)
        }

        private fun launch(activity: Activity?, imagePath: String?, aspectType: Int, mode: Int) {
            // A null activity makes every launch a no-op.
            activity ?: return
            val intent = Intent(activity as Context, DoodleActivity::class.java)
                .putExtra(KEY_IMAGE_PATH, imagePath)
                .putExtra(KEY_ASPECT_TYPE, aspectType)
                .putExtra(KEY_MODE, mode)
            // Started for a result so the caller receives the saved sketch.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
