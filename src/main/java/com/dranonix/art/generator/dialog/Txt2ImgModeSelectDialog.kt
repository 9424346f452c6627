/*
 * Shows a centered popup where the user picks a reference mode from a row of items and sees a
 * thumbnail of the image to upload, with all data read from ControlModeUploadViewModel. onCreate
 * binds the layout and copies the view model's reference mode and item list. It then builds the
 * item views and starts collecting the view model's state flow, which keeps the aspect type, crop
 * result and thumbnail current. Tapping an item only changes the local selection, and nothing is
 * sent until OK, which dismisses and then sends a ChangeReferenceModeIntent. The change-upload
 * button and dismissals are reported through the listener set with setCb.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.controlmode.ControlModeIntent
import com.dranonix.art.generator.vm.controlmode.ControlModeUploadViewModel
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.launch
import app.ui.binding.ImageUploadBinding
import app.ui.binding.ModeSelectItemBinding
import host.IViewModelProvider
import app.files.ScreenUtils

class Txt2ImgModeSelectDialog(context: Context, vmProvider: IViewModelProvider) : CenterPopupView(context) {
    companion object {
        data class ModeSelectItemBean(
            val type: Int,
            @DrawableRes val imgResId: Int,
            @StringRes val descResId: Int,
        )
    }

    interface ModeSelectListener {
        fun onAction()
        fun onDismiss()
    }

    /**
     * Resolved once at construction; the fields below take their starting values from it before
     * onCreate runs.
     */
    private val viewModel = vmProvider.getRequestState().value.get(ControlModeUploadViewModel::class.java)

    private lateinit var binding: ImageUploadBinding
    /**
     * Holds the selected item's type value, not a list position; updateSelectionState compares it
     * with each bean's type. onCreate replaces it with the view model's reference mode.
     */
    private var currentIndex = 1
    /**
     * Never changed by this dialog; it is only refreshed from the state flow and passed back
     * unchanged on confirm.
     */
    private var levelIndex = viewModel.aspectType
    private var cropResult = viewModel.cropResult
    private lateinit var modeSelectItemBeanList: List<ModeSelectItemBean>
    private var listener: ModeSelectListener? = null
    /**
     * Filled by renderModeItems in the same order as modeSelectItemBeanList, so position i here is
     * the view for bean i.
     */
    private val controlLevelViews = ArrayList<ModeSelectItemBinding>()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_img_to_img_mode_select
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        binding = ImageUploadBinding.bind(this)
        currentIndex = viewModel.referenceMode
        modeSelectItemBeanList = viewModel.modeSelectItems
        initClickListeners()
        observeStateChanges()
    }

    private fun observeStateChanges() {
        lifecycleScope.launch {
            // Each emission refreshes the aspect type and crop result and reloads the thumbnail;
            // the selected mode stays as the user set it.
            viewModel.dataStateFlow.collect {
                levelIndex = it.aspectType
                cropResult = it.userUploadImageData.cropImageResultBean
                loadUploadThumb()
            }
        }
    }

    private fun initClickListeners() {
        // Items must be rendered before updateSelectionState, which indexes controlLevelViews by
        // bean list position.
        renderModeItems()
        loadUploadThumb()
        updateSelectionState()

        binding.btnClose.setOnClickListener { onCancelClick() }
        binding.btnOk.setOnClickListener { onConfirmClick() }
        binding.ivUploadChange.setOnClickListener { onActionButtonClick() }
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onConfirmClick() {
        // Dismiss runs first, so the listener's onDismiss fires before the intent is sent.
        dismiss()
        submitSelectedMode()
    }

    private fun onActionButtonClick() {
        notifyListener()
    }

    private fun notifyListener() {
        listener?.onAction()
    }

    // Prefers the cropped image, then the original image, then the demo item's upload URL
    private fun getUploadThumbPath(): String? {
        // With a crop result whose crop path is empty, the original path is used; if that is also
        // null, the let yields null and the demo item's URL is used. With no crop result at all,
        // the demo URL is the only source.
        return cropResult?.let {
            if (TextUtils.isEmpty(it.cropImagePath)) it.imagePath else it.cropImagePath
        } ?: run{
            viewModel.demoItem?.uploadImageUrl
        }
    }

    private fun renderModeItems() {
        binding.llModeContainer.removeAllViews()
        val count = modeSelectItemBeanList.size
        for (i in 0 until count) {
            val itemBinding = createModeItemView(modeSelectItemBeanList[i])
            // Every item but the last gets the end margin; with three items, positions 0 and 1 get
            // it and 2 does not.
            if (i != count - 1) {
                applyItemMargin(itemBinding)
            }
            controlLevelViews.add(itemBinding)
            binding.llModeContainer.addView(itemBinding.root)
        }
    }

    private fun createModeItemView(item: ModeSelectItemBean): ModeSelectItemBinding {
        // Inflated against the container without attaching, so the root gets the container's
        // layout params for applyItemMargin to adjust; renderModeItems adds it afterwards.
        val itemBinding = ModeSelectItemBinding.inflate(
            LayoutInflater.from(context),
            binding.llModeContainer,
            false
        )
        Glide.with(itemBinding.ivThumb)
            .load(item.imgResId)
            .into(itemBinding.ivThumb)
        itemBinding.tvDesc.setText(item.descResId)
        itemBinding.root.setOnClickListener {
            onItemClick(item)
        }
        return itemBinding
    }

    private fun applyItemMargin(itemBinding: ModeSelectItemBinding) {
        val params = itemBinding.root.layoutParams
        // Items whose params are not margin params get no spacing.
        if (params is ViewGroup.MarginLayoutParams) {
            params.marginEnd = DensityUtils.dpToPx(20f)
            itemBinding.root.layoutParams = params
        }
    }

    private fun onItemClick(item: ModeSelectItemBean) {
        currentIndex = item.type
        updateSelectionState()
    }

    private fun updateSelectionState() {
        // Exactly the items whose type equals currentIndex show the indicator; duplicate types
        // would show several, and no match shows none.
        modeSelectItemBeanList.forEachIndexed { index, item ->
            val indicator = controlLevelViews[index].vSelected
            indicator.visibility = if (item.type == currentIndex) View.VISIBLE else View.GONE
        }
    }

    private fun loadUploadThumb() {
        Glide.with(binding.ivUploadCover).load(getUploadThumbPath()).into(binding.ivUploadCover)
    }

    private fun submitSelectedMode() {
        // Sends the locally chosen type along with the latest aspect type and crop result received
        // from the state flow.
        viewModel.sendIntent(ControlModeIntent.ChangeReferenceModeIntent(currentIndex, levelIndex, cropResult))
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismissal, whether from close, OK or the popup's own dismiss paths.
        listener?.onDismiss()
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    fun setCb(cb: ModeSelectListener?) {
        listener = cb
    }
}
