/*
 * A centered popup that shows a cropped image with a mask image laid over it, plus a scrollable
 * prompt text. onCreate binds MaskEditBinding and calls initViews. initViews attaches the three
 * buttons, fills the prompt and sizes both image views from the image's aspect ratio. It then
 * loads the image path with Glide and finally calls setMaskBitmap. setMaskBitmap copies the mask
 * on the IO dispatcher and returns to the main thread to display the copy. The copy is displayed
 * only if the binding exists and the popup is still showing; otherwise it is recycled.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Bitmap
import android.text.method.ScrollingMovementMethod
import android.view.View
import app.ui.binding.MaskEditBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import app.crop.SimpleCropParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Pix2pixCheckAgainTipDialog protected constructor(context: Context, imageInfo: SimpleCropParams) : CenterPopupView(context) {

    private var imageInfo: SimpleCropParams = imageInfo
    private var message: String? = null

    var r: MaskEditBinding? = null
    var onClickListener: View.OnClickListener? = null
        private set
    /**
     * Source bitmap for the mask overlay. It is never shown directly; setMaskBitmap displays a
     * copy of it.
     */
    private var maskBitmap: Bitmap? = null

    /**
     * Works on a mutable ARGB_8888 copy, so the caller's bitmap and the displayed one are separate
     * objects. isRecycle tracks whether Glide has taken ownership of the copy.
     */
    private fun setMaskBitmap(mask: Bitmap?) {
        GlobalScope.launch(Dispatchers.Main) {
            var isRecycle = true

            val newBitmap = withContext(Dispatchers.IO) {
                // A mask that BitmapUtil.isValid rejects produces no copy at all.
                if (BitmapUtil.isValid(mask)) {
                    mask?.copy(Bitmap.Config.ARGB_8888, true)
                } else {
                    null
                }
            }

            val binding = r
            if (binding != null) {
                if (BitmapUtil.isValid(newBitmap)) {
                    // The copy runs off the main thread, so the popup may already be dismissed
                    // when it finishes. In that case the copy is not shown.
                    if (isShow) {
                        Glide.with(binding.ivMask).load(newBitmap).into(binding.ivMask)
                        isRecycle = false
                    }
                }
            }

            // Any copy that was not handed to Glide is released here, so it does not linger in
            // memory.
            if (isRecycle) {
                BitmapUtil.recycle(newBitmap)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        r = MaskEditBinding.bind(this)
        initViews()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    fun initViews() {
        val binding = r ?: return

        binding.ivCancel.setOnClickListener(onClickListener)
        binding.tvChangeMask.setOnClickListener(onClickListener)
        binding.tvSubmit.setOnClickListener(onClickListener)

        // Lets a long prompt scroll inside its TextView instead of growing the dialog.
        binding.tvPrompt.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvPrompt.text = message

        // The ratio is treated as width over height, and the longer side is fixed at 250dp. Ratio
        // 2 gives 250x125dp, ratio 0.5 gives 125x250dp, and ratio 1 falls to the else branch as
        // 250x250dp.
        val actualRatio = imageInfo.actualRatio
        if (actualRatio > 1) {
            binding.ivDisplay.layoutParams.width = DensityUtils.dp(250f)
            binding.ivDisplay.layoutParams.height = (DensityUtils.dp(250f) / actualRatio).toInt()
            // The mask view gets the same size as the display view so the overlay lines up with
            // the image.
            binding.ivMask.layoutParams.width = DensityUtils.dp(250f)
            binding.ivMask.layoutParams.height = (DensityUtils.dp(250f) / actualRatio).toInt()
        } else {
            binding.ivDisplay.layoutParams.height = DensityUtils.dp(250f)
            binding.ivDisplay.layoutParams.width = (DensityUtils.dp(250f) * actualRatio).toInt()
            binding.ivMask.layoutParams.height = DensityUtils.dp(250f)
            binding.ivMask.layoutParams.width = (DensityUtils.dp(250f) * actualRatio).toInt()
        }

        Glide.with(binding.ivDisplay).load(imageInfo.imagePath).into(binding.ivDisplay)

        // Called last, after r is set, so the coroutine finds a binding to load into.
        setMaskBitmap(maskBitmap)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_pix2pix_check_again_tip
    }

    /**
     * The dialog may widen up to the full cached screen width.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    companion object
}
