package viewmodel

import android.graphics.RectF
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject

/**
 * State of the AI expand screens. AiExpandEditActivity keeps its editing state here: the expand
 * type (0 ratio expand, 1 free expand by scale, 2 free crop), the chosen ratio and scale codes, the
 * working image and its size, the image view's size and the rects of the background, the image and
 * the free frame (mutated in place and posted again). AiExpandResultSelectActivity keeps the shown
 * project and the two triggers that redraw the first and second result.
 */
class AiExpandViewModel : ViewModel() {
    val expandTypeLiveData = MutableLiveData(1)
    val selectedRatioLiveData = MutableLiveData(0)
    val selectedScaleLiveData = MutableLiveData(2)
    val showIllegalProjectDialogLiveData = MutableLiveData(false)
    val activityOnFrontLiveData = MutableLiveData(false)

    val imagePathLiveData = MutableLiveData<String>()
    val imgWidthLiveData = MutableLiveData(0)
    val imgHeightLiveData = MutableLiveData(0)
    val imageViewWidthLiveData = MutableLiveData(0f)
    val imageViewHeightLiveData = MutableLiveData(0f)

    val bgRectLiveData = MutableLiveData(RectF())
    val imgRectLiveData = MutableLiveData(RectF())
    val freeFrameRectLiveData = MutableLiveData(RectF())

    /** Takes a picked image's path as the working image (from any thread). */
    val mediaSelectCallback = Consumer<String> { path -> imagePathLiveData.postValue(path) }

    val selectedProjectLiveData = MutableLiveData<AiExpandProject?>(AiExpandProject()) // none yet (id 0, isProject false)
    val taskStateLive = MutableLiveData<Boolean>()
    val secondProjectLive = MutableLiveData<Boolean>()
}
