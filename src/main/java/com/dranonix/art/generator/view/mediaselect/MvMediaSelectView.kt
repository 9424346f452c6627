/*
 * Shows the image slots of one MV template as a horizontal list, and enables a continue button
 * only once every slot is filled. setMvTemplateId builds the slot list and templateData from the
 * template config. The adapter then reports two things: slot clicks, which record currentImage and
 * pass its crop result to Callback2, and crop changes, which recompute the button's selected
 * state. applyCrop writes a new crop back to currentImage and, when linked, to its mapped slot, so
 * setMvTemplateId and a slot click must both come before it. The points-cost text is hidden for
 * VIP users whenever a VIP event arrives.
 */
package com.dranonix.art.generator.view.mediaselect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing2.BillingCatalog
import com.dranonix.art.generator.adapter.MvTemplateImageAdapter2
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.LifecycleFrameLayout
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.MvMediaSelectedBinding
import app.task5.FeatureType

class MvMediaSelectView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
    private val onlyOneSelect: Boolean, private val defaultRatioType: Int, private val needShowCrop: Boolean
) : LifecycleFrameLayout(context, attrs, defStyleAttr) {
    constructor(
        context: Context, onlyOneSelect: Boolean, defaultRatioType: Int, needShowCrop: Boolean
    ) : this(context, null, 0, onlyOneSelect, defaultRatioType, needShowCrop)

    private lateinit var binding: MvMediaSelectedBinding
    private var callback: Callback2? = null
    /**
     * The slot that was clicked last. applyCrop targets this slot and does nothing while it is
     * null.
     */
    private var currentImage: MvTemplateImage? = null
    private val imageAdapter: MvTemplateImageAdapter2 = MvTemplateImageAdapter2(
            context,
            onlyOneSelect,
            defaultRatioType,
            needShowCrop
        )
    /**
     * Stays null until setMvTemplateId finds a template with extra data. While it is null, the
     * continue button neither reports a selection nor shows a toast.
     */
    private var templateData: MvTemplateData? = null

    init {
        bindViews()
        observeEvents()
    }

    private fun bindViews() {
        binding =
            MvMediaSelectedBinding.inflate(LayoutInflater.from(context), this, true)
        // Starts with the image-to-image task cost; setPointsConsume can replace it later.
        val pointsText = String.format(context.getString(R.string.artphotography_cost_points), BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG))
        binding.taskConsumeText.text = pointsText
        binding.continueButton.setOnClickListener{
            onSelectClick(it)
        }
        imageAdapter.setListener(object : MvTemplateImageAdapter2.OnImageActionListener {
            override fun onImageClick(mvImage: MvTemplateImage) {
                this@MvMediaSelectView.currentImage = mvImage
                // The clicked slot must already hold a crop result, because the !! throws
                // otherwise.
                this@MvMediaSelectView.callback?.onImageCropped(mvImage.imageCropResultBean!!)
            }

            override fun onNoEmptySlot() {
            }

            override fun onCropChanged() {
                val templateData: MvTemplateData? = templateData
                if (templateData != null) {
                    val templateImages: List<MvTemplateImage?>? = templateData.mvTemplateImages
                    // Selected only when every slot is filled: with three slots and two filled, it
                    // stays unselected. onSelectClick reads this state to choose between
                    // continuing and showing a toast.
                    binding.continueButton.isSelected =
                        templateImages != null && imageAdapter.getFilledCount() ==
                                templateImages.size
                }
            }
        })
        binding.imageList.setAdapter(imageAdapter)
        binding.imageList.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
    }

    private fun onSelectClick(view: View) {
        if (view.isSelected) {
            val templateData = templateData
            if (templateData != null) {
                callback?.onTemplateSelected(templateData)
            }
        } else {
            val templateData = templateData
            if (templateData != null) {
                val totalIamges: Int = templateData.mvTemplateImages?.size ?: 0
                // The toast counts the slots that are still empty: four slots with one filled asks
                // for three more.
                val needToast = String.format(context.getString(R.string.mv_template_need_x_images_to_continue), totalIamges - imageAdapter.getFilledCount())
                val finalResult:String = String.format(needToast, totalIamges)
                ToastUtils.showToast(finalResult)
            }
        }
    }

    private fun observeEvents() {
        VipViewModel.getInstance().vipEvent.observe(this) { loginState ->
            updateTipVisibility()
        }
    }

    private fun updateTipVisibility() {
        if (BillingCatalog.isVip()) {
            binding.taskConsumeText.visibility = GONE
        } else {
            binding.taskConsumeText.visibility = VISIBLE
        }
    }

    fun applyCrop(cropImageResultBean: CropImageResultBean) {
        val templateImage = currentImage
        if (templateImage != null) {
            // Requires templateData to be set; the !! throws otherwise.
            val mapMvTemplateImage = templateData!!.getMapMvTemplateImage(templateImage)
            if (mapMvTemplateImage != null) {
                val imagePath1 = templateImage.imageCropResultBean?.imagePath
                val imagePath2 = mapMvTemplateImage.imageCropResultBean?.imagePath
                // The mapped slot follows the new crop only if it still shares the clicked slot's
                // old crop path. For that reason this check must run before the clicked slot is
                // overwritten below. Two null paths also count as equal.
                if (imagePath1 == imagePath2) mapMvTemplateImage.imageCropResultBean =
                    cropImageResultBean
            }
            templateImage.imageCropResultBean = cropImageResultBean
        }
    }

    fun addPath(path: String) {
        imageAdapter.fillImage(path)
    }

    fun setImages(images: Set<String>) {
        imageAdapter.removeCropsForPaths(images)
    }

    fun setCb(cb: Callback2) {
        this.callback = cb
    }

    fun setMvTemplateId(mvTemplateId: String) {
        val template =
            CreativeTemplateConfigManager.getInstance().getTemplate(mvTemplateId)
        // An unknown id, or a template without extra data, leaves the previous slots and
        // templateData unchanged.
        if (template != null) {
            val mvExtraData = template.mvExtraData
            if (mvExtraData != null) {
                val mvTemplateImageList:MutableList<MvTemplateImage> = arrayListOf()
                val albumMapDatas = mvExtraData.albumMapDatas
                if (albumMapDatas != null) {
                    // Builds one slot per album map entry, keeping its resource id, input type and
                    // map id. A null entry list gives a template with no slots.
                    for (albumMapData in albumMapDatas) {
                        mvTemplateImageList.add(
                            MvTemplateImage(
                                resourceId = albumMapData.resourceId,
                                inputType = albumMapData.inputType,
                                mapId = albumMapData.mapId
                            )
                        )
                    }
                }
                // templateData and the adapter receive the same list, so the slot count used for
                // the continue button matches the adapter's slots.
                templateData = MvTemplateData(mvTemplateId, mvTemplateImageList)
                imageAdapter.setDatas(mvTemplateImageList)
            }
        }
    }

    fun setPointsConsume(points: Int) {
        // Overrides the initial image-to-image cost set in bindViews.
        binding.taskConsumeText.text =
            String.format(context.getString(R.string.artphotography_cost_points), points)
    }

    /**
     * onImageCropped receives the clicked slot's crop result. onTemplateSelected receives
     * templateData when continue is pressed with all slots filled.
     */
    interface Callback2 {
        fun onImageCropped(cropImageResultBean: CropImageResultBean?)
        fun onTemplateSelected(templateData: MvTemplateData?)
    }
}
