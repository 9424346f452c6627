/*
 * Dialog screen where the user picks one of five variation intensities for an image, then returns
 * that intensity to the caller under the result extra "microIntensity". onCreate reads the image
 * path and points cost from the intent, sizes the preview to the image's aspect ratio and wires
 * the seek bar. The bar's steps map to indexes into the parallel value and label lists.
 * intensityIndex is the shared state: the seek bar writes it through setIntensityIndex and the
 * start button reads it through getIntensity.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.MicroPaintingSettingBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BannerDialog
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar
import listener.EmptyRangeSeekBarListener
import java.io.File

class MicroPaintingSettingActivity : BaseDialogActivity() {

    companion object {
        /**
         * Preview width: the cached screen width minus 50dp, computed once for the class.
         */
        private val previewSize = DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(50f)

    }

    // View
    private lateinit var binding: MicroPaintingSettingBinding

    //data
    private var pointsDemand = 0

    /**
     * Indexes here line up with intensityLabels, so both lists must keep the same length and
     * order.
     */
    private val intensityValues = listOf(0.05f, 0.1f, 0.2f, 0.3f, 0.4f)

    private val intensityLabels = listOf(
        R.string.variation_instensity_1,
        R.string.variation_instensity_2,
        R.string.variation_instensity_3,
        R.string.variation_instensity_4,
        R.string.variation_instensity_5,
    )
    private var imagePath = ""
    /**
     * Defaults to the middle entry, 0.2.
     */
    private var intensityIndex = 2
    private val infoDialog: BannerDialog by lazy { BannerDialog(this) }
    private val clickListener = View.OnClickListener {
        when (it) {
            binding.ivMoreInfo -> {
                infoDialog.show()
            }

            binding.ivBtnBack -> {
                onBackPressed()
            }

            // Returns the current intensity as the activity result and closes the screen.
            binding.tvBtnStart -> {
                val intent = Intent()
                intent.putExtra("microIntensity", getIntensity())
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MicroPaintingSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The binding must exist before these run, since setIntensityIndex writes to its views.
        // imagePath must be read before applyImageLayout uses it.
        readIntentExtras()
        applyImageLayout()
        bindListeners()
    }

    private fun readIntentExtras() {
        imagePath = intent.getStringExtra("imagePath").orEmpty()
        if (!File(imagePath).exists()) {
            onBackPressed()
        }
        pointsDemand = intent.getIntExtra("pointsDemand", pointsDemand)
        setIntensityIndex(2)
        // Moves the thumb to match the index. For example, if maxProgress were 100 and steps 4,
        // index 2 gives 2 * 100 / 4 = 50.
        binding.rsbStrength.setProgress(intensityIndex * binding.rsbStrength.maxProgress / binding.rsbStrength.steps)
    }

    private fun bindListeners() {
        binding.ivMoreInfo.setOnClickListener(clickListener)
        binding.ivBtnBack.setOnClickListener(clickListener)
        binding.tvBtnStart.setOnClickListener(clickListener)
        binding.rsbStrength.setOnRangeChangedListener(object : EmptyRangeSeekBarListener() {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Inverts the mapping in readIntentExtras. With maxProgress 100 and steps 4,
                // progress 50 gives 50 / 25 = 2. setIntensityIndex then clamps the result to 0..4.
                val progress = view.leftSeekBar.progress / (view.maxProgress / view.steps)
                setIntensityIndex(progress.toInt())
            }
        })
    }

    private fun applyImageLayout() {
        val size = BitmapUtil.getBitmapSize(imagePath)
        // If the size can't be read, this returns early, which also skips the image load and the
        // start button setup below.
        if (size[0] <= 0 || size[1] <= 0) {
            return
        }
        val containerWidth = previewSize
        // Keeps the image's aspect ratio with integer math. For example, with a 980px preview, a
        // 1000x1500 image gives a height of 980 * 1500 / 1000 = 1470.
        val containerHeight = previewSize * size[1] / size[0]
        binding.cvContainer.layoutParams = binding.cvContainer.layoutParams.apply {
            width = containerWidth
            height = containerHeight
        }
        binding.ivPhoto.layoutParams = binding.ivPhoto.layoutParams.apply {
            width = containerWidth
            height = containerHeight
        }
        TextViewUtil.applyDefaultGradient(binding.tvTitleIntensityAdjust)
        binding.tvTitleIntensityAdjust.invalidate()
        Glide.with(binding.ivPhoto)
            .load(imagePath)
            .into(binding.ivPhoto)
        binding.tvBtnStart.setLocked(false)
        binding.tvBtnStart.setUseRewardPoints(pointsDemand)
        binding.tvBtnStart.isSelected = true
    }

    private fun getIntensity(): Float {
        // Clamped again so an out-of-range index can never throw here.
        return intensityValues[intensityIndex.coerceIn(0, intensityValues.lastIndex)]
    }

    private fun setIntensityIndex(index: Int) {
        intensityIndex = index.coerceIn(0, intensityValues.lastIndex)
        binding.tvIntensityName.setText(intensityLabels[intensityIndex])
    }

}
