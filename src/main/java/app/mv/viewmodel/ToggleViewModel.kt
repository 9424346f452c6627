package app.mv.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData

/**
 * Holds a counter, two time values and a selection flag as live data; a click flips the flag.
 */
class ToggleViewModel : ViewModel() {
    val counterLiveData = DistinctLiveData(0)
    val timeLiveData = DistinctLiveData(-1L)
    val isSelectedFlagLiveData = DistinctLiveData(false)
    val timerLiveData = MutableLiveData(-1L)

    fun onSelectedClick() {
        // The flag starts false, so the first click sets it to true and each later click inverts
        // it again.
        isSelectedFlagLiveData.value = !isSelectedFlagLiveData.value!!
    }
}
