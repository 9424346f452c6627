/*
 * Shows one image in two switchable previews: the image fitted to the screen, and the image inside
 * a phone-wallpaper frame. start passes the path and the initial tab through the intent, and
 * onCreate reads them before wiring the toggle buttons. A background coroutine then reads the
 * image's size and sizes the full preview on the main thread. It next decodes a smaller bitmap to
 * pick a frame configuration and sizes the phone preview. loadJob holds that coroutine so
 * onDestroy can cancel it, and each main-thread block checks isActivityGone before touching views.
 */
package com.dranonix.art.generator.activity.save

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import color.ColorUtil
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtil
import decode.MediaInfo
import app.model.MediaType2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.binding.ActivitySaveFullBinding
import app.wallpaper.WallPaperConfigLoader

class SaveFullActivity : BaseDialogActivity() {

    companion object {

        private const val KEY_INPUT_IMAGE_PATH = "KEY_INPUT_IMAGE_PATH"

        private const val KEY_INPUT_DEFAULT_STATE = "KEY_INPUT_DEFAULT_STATE"

        /**
         * A null imagePath starts nothing. defaultState is 0x00 for the full preview or 0x01 for
         * the phone frame; any other value reaches updateState, which has no branch for it, so the
         * buttons keep their layout state.
         */
        fun start(context: Context, imagePath: String?, defaultState: Int) {
            if (imagePath != null) {
                val intent = Intent(context, SaveFullActivity::class.java)
                intent.putExtra(KEY_INPUT_IMAGE_PATH, imagePath)
                intent.putExtra(KEY_INPUT_DEFAULT_STATE, defaultState)
                context.startActivity(intent)
            }
        }

    }

    private lateinit var binding: ActivitySaveFullBinding

    private var imagePath: String? = null

    /**
     * 0x00 matches the intent default used in initArguments, so a missing extra opens the full
     * preview.
     */
    private var defaultState: Int = 0x00

    private var loadJob: Job? = null

    override fun onDestroy() {
        // The scope in initFullAndPhone is not bound to the lifecycle, so this cancel is the only
        // thing that stops loading after the activity is destroyed.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySaveFullBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before setupClickListeners, which applies defaultState at its end.
        initArguments()
        setupClickListeners()
        initFullAndPhone()
    }

    override fun onBackPressed() {
        finish()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateState(state: Int) {
        when (state) {
            0x00 -> {
                binding.btnFull.isSelected = true
                binding.btnFull.background =
                    resources.getDrawable(R.drawable.shape_bg_e0f6fc_bbc7f1_6dp, theme)
                binding.flFull.visibility = View.VISIBLE
                binding.btnPhone.isSelected = false
                binding.btnPhone.background =
                    resources.getDrawable(R.drawable.shape_bg_3d3d46_6, theme)
                binding.flWallPaperPhone.visibility = View.GONE
            }

            0x01 -> {
                binding.btnFull.isSelected = false
                binding.btnFull.background =
                    resources.getDrawable(R.drawable.shape_bg_3d3d46_6, theme)
                binding.flFull.visibility = View.GONE
                binding.btnPhone.isSelected = true
                binding.btnPhone.background =
                    resources.getDrawable(R.drawable.shape_bg_e0f6fc_bbc7f1_6dp, theme)
                binding.flWallPaperPhone.visibility = View.VISIBLE
            }
        }
    }

    private fun initArguments() {
        imagePath = intent.getStringExtra(KEY_INPUT_IMAGE_PATH)
        defaultState = intent.getIntExtra(KEY_INPUT_DEFAULT_STATE, 0x00)
    }

    private fun initFullAndPhone() {
        loadJob = CoroutineScope(Dispatchers.Default).launch {
            // A null path or an invalid MediaInfo skips both previews, so their frames keep their
            // layout sizes.
            val mmd = imagePath?.let { MediaInfo.create(MediaType2.IMAGE, it, it) }
            if (mmd != null && mmd.isValid()) {
                val cw = DensityUtil.screenWidth()
                // For example, a 1080x2400 screen where dp2px scales by 3 gives 498px here, so the
                // box is 1080x1902.
                val ch = DensityUtil.screenHeight() - DensityUtil.dp2px(166F)
                val size = ColorUtil.fitSize(cw, ch, mmd.width(), mmd.height())
                withContext(Dispatchers.Main) {
                    // The activity may have finished while the file was being read, and its views
                    // must not be touched then.
                    if (isActivityGone()) return@withContext
                    val lp = binding.flFull.layoutParams
                    lp.width = size.width
                    lp.height = size.height
                    binding.flFull.layoutParams = lp
                    Glide.with(binding.ivFullImage).load(mmd.filePath).into(binding.ivFullImage)
                }
                // This runs on the Default dispatcher after the full-preview block returns, so the
                // phone preview is always sized after the full one.
                initPhone(cw, ch, mmd)
            }
        }
    }

    private suspend fun initPhone(cw: Int, ch: Int, mmd: MediaInfo) {
        // This bitmap is used only to measure brightness; the frame view is given the file path
        // instead.
        val original = BitmapUtil.decodeToFit(mmd.filePath, 720F)
        if (original != null) {
            // bright images get the black frame, dark ones the white frame
            val type = if (BitmapUtil.averageLuminance(original) > 0.5) {
                "black"
            } else {
                "white"
            }
            // If no configuration exists for the chosen type, the phone preview is left unsized.
            val config = WallPaperConfigLoader.loadConfig(type)
            if (config != null) {
                // The phone preview takes the frame canvas's proportions, not the image's, within
                // the same box as the full preview.
                val size = ColorUtil.fitSize(cw, ch, config.canvasWidth, config.canvasHeight)
                withContext(Dispatchers.Main) {
                    if (isActivityGone()) return@withContext
                    val lp = binding.flWallPaperPhone.layoutParams
                    lp.width = size.width
                    lp.height = size.height
                    binding.flWallPaperPhone.layoutParams = lp
                    binding.vWallPaper.applyCanvasSize(
                        size.width, size.height, mmd.filePath, config
                    )
                }
            }
        }
        // withContext suspends until the main-thread block finishes, so the bitmap is released
        // only after the configuration is applied.
        BitmapUtil.recycle(original)
    }

    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener {
            finish()
        }
        binding.btnFull.setOnClickListener {
            updateState(0x00)
        }
        binding.btnPhone.setOnClickListener {
            updateState(0x01)
        }
        // The initial state is set only after the listeners are attached, using the value read in
        // initArguments.
        updateState(defaultState)
    }

}
