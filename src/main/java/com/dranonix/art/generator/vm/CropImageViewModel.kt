/*
 * Tracks the image chosen for cropping and the crop outcome, along with page index, mode, prompt
 * and one-off events for the screen. Setting a new source path clears any earlier crop result.
 * getResultPath then prefers the cropped file, then the crop result's own source path, then the
 * stored original path.
 */
package com.dranonix.art.generator.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.bean.CropImageResultBean
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData

class CropImageViewModel : ViewModel() {
    val cropResult = MutableLiveData<CropImageResultBean?>()

    /**
     * is original image path
     */
    val imagePath = MutableLiveData<String?>()

    val pageIndex = MutableLiveData(0)

    val enabled = DistinctLiveData(false)

    val mode = DistinctLiveData(0)

    val prompt = MutableLiveData<String>("")

    val templateEvent = EventLiveData<ArtTemplate>()
    val toggleEvent = EventLiveData<Boolean>()
    val loadingEvent = EventLiveData<Boolean>()
    val finishEvent = EventLiveData<Boolean>()

    fun setImagePath(path: String) {
        this.imagePath.value = path
        this.cropResult.value = null
    }

    fun hasCropData(): Boolean {
        return this.cropResult.value != null || this.imagePath.value != null
    }

    /**
     * Example: with a crop result whose cropImagePath is empty, the result's imagePath is returned
     * even if the imagePath field differs. With neither value set, the empty string is returned.
     */
    fun getResultPath(): String {
        val data = cropResult.value
        var path = imagePath.value
        if (data != null) {
            path = if (TextUtils.isEmpty(data.cropImagePath)) {
                data.imagePath
            } else {
                data.cropImagePath
            }
        } else if (path == null) {
            path = ""
        }
        return path ?: ""
    }

    fun clearCrop() {
        cropResult.value = null
        imagePath.value = null
    }

    companion object
}
