/*
 * launch serialises the source bean to JSON and starts this page for result with REQUEST_CODE.
 * onCreate parses it back and posts setupCropView, which decodes the image for the container's
 * measured size and adds the CropView; onDone reads the crop from that view, writes it to a new
 * file on a background thread and returns both result extras on the main thread. A missing or
 * unparseable source, or a failed decode, closes the page with no result set.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.binding.ImageCropBinding
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.view.cropview.cropview.CropView

/**
 * Crops one image to the requested ratio. Done saves the cropped bitmap and returns
 * "cropImageResultBean" (the CropImageResultBean as JSON, with the crop matrix) and
 * "imageCropResultBean" (the cropped file's path).
 */
class ImageCropV2Activity : BaseDialogActivity() {

    private val binding by lazy { ImageCropBinding.inflate(layoutInflater) }
    /**
     * Assigned only after a successful parse; setupCropView and onDone can only run after that
     * point.
     */
    private lateinit var source: CropImageResultBean
    private var cropType = 0
    private var cropView: CropView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val json = intent.getStringExtra(KEY_SOURCE)
        // A null or empty extra is treated as no source, without calling the parser.
        val parsed = if (TextUtils.isEmpty(json)) null else JSON.parseObject(json, CropImageResultBean::class.java)
        if (parsed == null || TextUtils.isEmpty(parsed.imagePath)) {
            finish()
            return
        }
        source = parsed
        // An explicit cropType extra wins; the bean's own cropRatio is only the fallback.
        cropType = intent.getIntExtra(KEY_CROP_TYPE, parsed.cropRatio)
        if (intent.getBooleanExtra(KEY_HIDE_TIP, false)) {
            binding.tipButton.visibility = View.GONE
        }
        binding.remainingImagesText.visibility = View.GONE
        binding.backIcon.setOnClickListener { onBackPressed() }
        binding.doneIcon.setOnClickListener { onDone() }
        // The crop view is sized to its container, so it is built after the first layout.
        binding.container.post { setupCropView() }
    }

    private fun setupCropView() {
        // The posted call can run after the page has already finished.
        if (isActivityGone()) return
        val width = binding.container.width
        val height = binding.container.height
        // The image is decoded to fit the container's longer side, e.g. a 1080×1920 container
        // gives a 1920 limit.
        val bitmap = BitmapUtil.decodeToFit(source.imagePath, Math.max(width, height).toFloat())
        if (bitmap == null || width <= 0 || height <= 0) {
            finish()
            return
        }
        val view = CropView(this)
        binding.container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.setImage(bitmap, bitmap.width, bitmap.height, width, height)
        view.setCropRatioType(cropType)
        cropView = view
    }

    private fun onDone() {
        // Done does nothing until the crop view exists and yields a bitmap.
        val view = cropView ?: return
        val result: Bitmap = view.resultBitmap ?: return
        // The matrix and bitmap are taken on the main thread; the background work only writes the
        // file.
        val matrix = view.cropMatrix
        binding.loadingLayout.visibility = View.VISIBLE
        ThreadUtils.runOnBackground {
            // The file name is the current time in milliseconds followed by crop.png, so repeated
            // crops get separate files.
            val path = ProjectManager.getInstance().getCropImagePath(System.currentTimeMillis().toString() + "crop.png")
            val saved = BitmapUtil.saveBitmapAt(result, path)
            ThreadUtils.postToMainThread {
                binding.loadingLayout.visibility = View.GONE
                // When the write fails the loading cover hides and the page stays open with no
                // result.
                if (!saved || isActivityGone()) return@postToMainThread
                val bean = CropImageResultBean().apply {
                    // The original path is kept beside the new cropImagePath so the caller
                    // receives both.
                    imagePath = source.imagePath
                    cropImagePath = path
                    cropRatio = cropType
                    this.matrix = matrix
                    cropImageWidth = result.width
                    cropImageHeight = result.height
                }
                setResult(RESULT_OK, Intent()
                    .putExtra("cropImageResultBean", JSON.toJSONString(bean))
                    .putExtra("imageCropResultBean", path))
                finish()
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 4001
        private const val KEY_SOURCE = "cropSource"
        private const val KEY_LIST_TYPE = "listType"
        private const val KEY_CROP_TYPE = "cropType"
        private const val KEY_HIDE_TIP = "hideTip"

        @JvmStatic
        fun launch(activity: Activity, source: CropImageResultBean, listType: Int, cropType: Int, hideTip: Boolean) {
            val intent = Intent(activity, ImageCropV2Activity::class.java)
                .putExtra(KEY_SOURCE, JSON.toJSONString(source))
                .putExtra(KEY_LIST_TYPE, listType)
                .putExtra(KEY_CROP_TYPE, cropType)
                .putExtra(KEY_HIDE_TIP, hideTip)
            // Started for result, so it needs an Activity rather than a plain Context.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        @JvmStatic
        fun launchWithHideTip(activity: Activity, source: CropImageResultBean, listType: Int, cropType: Int, hideTip: Boolean) =
            launch(activity, source, listType, cropType, hideTip)
    }
}
