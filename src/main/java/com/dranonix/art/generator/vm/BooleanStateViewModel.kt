/*
 * Holds one shared boolean flag that starts as false.
 */
package com.dranonix.art.generator.vm

import app.livedata.DistinctLiveData
import androidx.lifecycle.ViewModel

class BooleanStateViewModel : ViewModel() {
    val flag = DistinctLiveData(false)
}
