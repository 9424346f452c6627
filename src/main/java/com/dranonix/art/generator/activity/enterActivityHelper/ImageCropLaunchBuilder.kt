package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import com.dranonix.art.generator.activity.ImageCropV2Activity
import com.dranonix.art.generator.bean.CropImageResultBean

/**
 * Opens the crop screen (ImageCropV2Activity) for one image, either fresh from a path or again
 * from an earlier crop result; the new CropImageResultBean comes back to request 4001.
 */
class ImageCropLaunchBuilder(private val activity: Activity?) {

    private var cropResult: CropImageResultBean? = null
    private var imagePath: String? = null
    private var listType = 0
    private var cropType = 0
    private var hideTip = false

    /** Re-crop: the image and the ratio of an earlier result. */
    fun setCropResult(cropResult: CropImageResultBean?) = apply {
        this.cropResult = cropResult
        if (cropResult != null) cropType = cropResult.cropRatio
    }

    /** A new image to crop, by its local path. */
    fun setResultJson(imagePath: String?) = apply { this.imagePath = imagePath }

    fun setListType(listType: Int) = apply { this.listType = listType }
    fun setFromType(fromType: Int) = setListType(fromType)
    fun setCropType(cropType: Int) = apply { this.cropType = cropType }
    fun setAspectType(aspectType: Int) = setCropType(aspectType)
    fun setHideTip(hideTip: Boolean) = apply { this.hideTip = hideTip }

    /** The ratios the caller's style allows: a crop ratio outside them falls back to the first. */
    fun setSupportRatios(ratios: List<Int>?) = apply {
        if (!ratios.isNullOrEmpty() && cropType !in ratios) cropType = ratios[0]
    }

    /** Nothing opens without an activity or without an image. */
    fun start() {
        val host = activity ?: return
        val source = cropResult ?: imagePath?.let { path -> CropImageResultBean().apply { this.imagePath = path } } ?: return
        ImageCropV2Activity.launch(host, source, listType, cropType, hideTip)
    }

    fun launch() = start()
}
