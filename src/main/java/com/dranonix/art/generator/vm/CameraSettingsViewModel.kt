/*
 * Holds camera screen state as observable values: capture mode, selected camera id, offset, scale,
 * focus point, grid and level overlays, dimensions and a label. Helpers flip the two overlay flags
 * and step the mode through a fixed cycle.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import app.livedata.DistinctLiveData

class CameraSettingsViewModel : ViewModel() {
    val cameraMode = DistinctLiveData(0)

    val selectedCameraId = MutableLiveData<Long>(-1)

    val offset = DistinctLiveData(0f)
    val scale = DistinctLiveData(1f)

    val focusPoint = MutableLiveData<FloatArray>(FloatArray(2))

    val gridVisible = DistinctLiveData(false)
    val levelVisible = DistinctLiveData(false)
    val dimenCamera = DistinctLiveData(DimenCameraBean())

    val label = DistinctLiveData("")

    fun toggleGridVisible() {
        gridVisible.value = !gridVisible.value
    }

    fun toggleLevelVisible() {
        levelVisible.value = !levelVisible.value
    }

    // Steps through the modes 0 -> 3 -> 5 -> 7 -> 0
    fun cycleCameraMode() {
        // Any value outside the cycle, such as 1, falls back to 0, so an unexpected mode restarts
        // the cycle.
        val mode = when (cameraMode.value) {
            0 -> 3
            3 -> 5
            5 -> 7
            7 -> 0
            else -> 0
        }
        cameraMode.value = mode
    }
}
