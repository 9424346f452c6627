/*
 * Holds observable state for a list of template images: the selected image and its index, the
 * total count, the display scale, visibility and loading. It also has one-shot events for moving,
 * adding and deleting an image and for closing.
 */
package app.mv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage

class MvTemplateViewModel : ViewModel() {
    /**
     * Starts hidden, at scale 1, with index 0, count 0 and loading off.
     */
    val visibilityLiveData = DistinctLiveData(false)
    val scaleLiveData = DistinctLiveData(1f)
    val currentSelectedImageLiveData = MutableLiveData<MvTemplateImage?>()
    val selectedImageIndexLiveData = DistinctLiveData(0)
    val totalImageCountLiveData = DistinctLiveData(0)
    /**
     * Starts as an empty list, not null, although the type allows both a null list and null
     * entries.
     */
    val imageListLiveData = MutableLiveData<MutableList<MvTemplateImage?>?>(mutableListOf())
    val loadingStateLiveData = DistinctLiveData(false)

    /**
     * Unlike the state fields above, these event fields have no initial value.
     */
    val moveLeftEvent = EventLiveData<MvTemplateImage?>()
    val moveRightEvent = EventLiveData<MvTemplateImage?>()
    val addImageEvent = EventLiveData<MvTemplateImage?>()
    val deleteImageEvent = EventLiveData<MvTemplateImage?>()
    val closeEvent = EventLiveData<Boolean?>()

    companion object
}
