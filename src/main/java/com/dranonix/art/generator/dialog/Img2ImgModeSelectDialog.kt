/*
 * Base popup that lets the user pick one of several modes for a reference image, showing the
 * image's thumbnail above a row of mode cards. A subclass supplies the mode list, the initial mode
 * and the upload type. The image source and aspect type are read from the shared view model at
 * construction. onCreate() binds the layout, reads the mode and the list, builds the cards and
 * marks the selected one. Tapping a card changes mode only locally until confirm passes it to
 * onConfirm(), which writes the image source and upload type back to the view model.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.ReferenceModeViewModel
import com.lxj.xpopup.core.CenterPopupView
import host.IViewModelProvider
import app.ui.binding.ImageUploadBinding
import app.ui.binding.ModeSelectItemBinding
import app.files.ScreenUtils

abstract class Img2ImgModeSelectDialog(
    context: Context, vmProvider: IViewModelProvider
) : CenterPopupView(context) {

    companion object Companion {
        /**
         * Describes one mode card: type is compared with mode and passed to onConfirm(), and the
         * other two are the drawable and string resources for its thumbnail and label.
         */
        data class ModeSelectItemBean(
            val type: Int,
            val imgResId: Int,
            val descResId: Int
        )
    }


    /**
     * The values below are read once from the view model at construction, before onCreate() runs.
     */
    protected val vm = vmProvider.getRequestState().value.get(ReferenceModeViewModel::class.java)
    /**
     * Replaced by getSelectedMode(vm) in onCreate() before any item is shown.
     */
    protected var mode = 1
    protected var imageAspectRatio: Int = vm.aspectType.value
    protected var cropImageResultBean: CropImageResultBean? = vm.selectedCropResult.value
    protected var demoItem: DemoMediaItem? = vm.selectedDemoItem.value
    private lateinit var binding: ImageUploadBinding
    private val itemViews = mutableListOf<ModeSelectItemBinding>()
    /**
     * Assigned in onCreate(); touching it earlier throws because it is lateinit.
     */
    private lateinit var modeSelectItemBeanList: List<ModeSelectItemBean>

    /**
     * 当前已选择的模式.
     */
    abstract fun getSelectedMode(vm: ReferenceModeViewModel): Int

    abstract fun getModeSelectItemBeanList(): List<ModeSelectItemBean>

    abstract val uploadImageType: Int

    private fun setItemMargin(item: ModeSelectItemBinding) {
        val params = item.root.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.marginEnd = DensityUtils.dpToPx(20F)
            item.root.layoutParams = params
        }
    }

    private fun createModeItemView(modeSelectItemBean: ModeSelectItemBean): ModeSelectItemBinding {
        val inflater = LayoutInflater.from(context)
        // Inflating against the container without attaching gives the root layout params of the
        // container's type, which setItemMargin() then edits.
        val modeItemBinding =
            ModeSelectItemBinding.inflate(inflater, binding.llModeContainer, false)
        Glide.with(modeItemBinding.ivThumb).load(modeSelectItemBean.imgResId).into(modeItemBinding.ivThumb)
        modeItemBinding.tvDesc.setText(modeSelectItemBean.descResId)

        modeItemBinding.root.setOnClickListener { view ->
            onModeItemClick(this, modeSelectItemBean, view)
        }
        return modeItemBinding
    }

    private fun populateModeItems() {
        binding.llModeContainer.removeAllViews()
        val thumbnailSize = modeSelectItemBeanList.size
        for (i in 0 until thumbnailSize) {
            val modeSelectItemBean = modeSelectItemBeanList[i]
            val item = createModeItemView(modeSelectItemBean)
            // Every card except the last gets a 20dp end margin. With three modes, cards 0 and 1
            // get the margin and card 2 does not.
            if (i != thumbnailSize - 1) {
                setItemMargin(item)
            }
            // Bindings are appended in list order, so itemViews[i] belongs to
            // modeSelectItemBeanList[i], which updateSelection() relies on.
            itemViews.add(item)
            binding.llModeContainer.addView(item.root)
        }
    }

    private fun setupViews() {
        populateModeItems()
        loadThumbnail()
        updateSelection()
        binding.btnClose.setOnClickListener { view -> onCancelClick(this, view) }
        binding.btnOk.setOnClickListener { view -> onConfirmClick(this, view) }
        binding.ivUploadChange.setOnClickListener { view -> onExtraClick(this, view) }
    }

    /**
     * A crop result wins over the demo item. Its cropImagePath is used unless empty, otherwise its
     * imagePath. Only when there is no crop, or the chosen path is null, does it fall back to
     * demoItem's taskImagePath. It returns null when neither source exists.
     */
    private fun getUploadThumbPath(): String? {
        cropImageResultBean?.let { crop ->
            val thumbPath = if (TextUtils.isEmpty(crop.cropImagePath)) {
                crop.imagePath
            } else {
                crop.cropImagePath
            }
            if (thumbPath != null) {
                return thumbPath
            }
        }
        return demoItem?.taskImagePath
    }

    private fun loadThumbnail() {
        Glide.with(binding.ivUploadCover).load(getUploadThumbPath()).into(binding.ivUploadCover)

    }

    /**
     * Shows the marker only on cards whose type equals mode and hides the rest with GONE. It
     * indexes itemViews by the bean's position, so it must run after populateModeItems().
     */
    private fun updateSelection() {
        modeSelectItemBeanList.forEachIndexed { index, bean ->
            val item = itemViews[index]
            if (bean.type == mode) {
                item.vSelected.visibility = View.VISIBLE
            } else {
                item.vSelected.visibility = View.GONE
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_img_to_img_mode_select

    override fun onCreate() {
        super.onCreate()
        binding = ImageUploadBinding.bind(this)
        // mode and the bean list are read here, after the binding is set and before setupViews(),
        // which needs both to build and mark the cards.
        mode = getSelectedMode(vm)
        modeSelectItemBeanList = getModeSelectItemBeanList()
        setupViews()
    }

    private fun onModeItemClick(
        dialog: Img2ImgModeSelectDialog, modeData: ModeSelectItemBean, view: View
    ) {
        // Only the local mode changes here; the view model is written on confirm.
        dialog.mode = modeData.type
        dialog.updateSelection()
    }

    private fun onCancelClick(dialog: Img2ImgModeSelectDialog, view: View) {
        dialog.dismiss()
        dialog.onDialogCancelled()
    }

    private fun onConfirmClick(dialog: Img2ImgModeSelectDialog, view: View) {
        dialog.dismiss()
        val mode = dialog.mode
        dialog.onConfirm(mode)
    }

    private fun onExtraClick(dialog: Img2ImgModeSelectDialog, view: View) {
        dialog.onExtraSelected()
    }

    protected open fun onDialogCancelled() {
        // 子类可以重写此方法来处理取消事件
    }

    /**
     * Stores whichever image source is present, preferring the crop result. When both are null it
     * clears the selection, and the cast picks the DemoMediaItem overload of setSelectedMedia. It
     * then records uploadImageType as the reference type.
     */
    protected open fun onConfirm(mode: Int) {
        if (cropImageResultBean != null) {
            vm.setSelectedMedia(cropImageResultBean!!, false)
        } else if (demoItem != null) {
            vm.setSelectedMedia(demoItem!!, false)
        } else {
            vm.setSelectedMedia(null as DemoMediaItem?, false)
        }
        vm.referenceType.setValue(uploadImageType)
        // 子类可以重写此方法来处理确认事件
    }

    protected open fun onExtraSelected() {
        // 子类可以重写此方法来处理额外选择事件
    }

    /**
     * A non-null crop result clears demoItem, so after such an update only the crop feeds the
     * thumbnail and onConfirm(). Passing null leaves demoItem as it is. The thumbnail is reloaded
     * either way.
     */
    protected fun updateCropImage(cropImageResultBean: CropImageResultBean?) {
        this.cropImageResultBean = cropImageResultBean
        if (cropImageResultBean != null) {
            demoItem = null
        }
        loadThumbnail()
    }

    /**
     * Mirrors updateCropImage(): a non-null demo item clears the crop result.
     */
    protected fun updateDemoItem(demoItem: DemoMediaItem?) {
        this.demoItem = demoItem
        if (demoItem != null) {
            cropImageResultBean = null
        }
        loadThumbnail()
    }

    /**
     * Caps the popup width at the screen width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
