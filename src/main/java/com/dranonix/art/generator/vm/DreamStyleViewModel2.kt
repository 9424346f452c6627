/*
 * Holds LiveData for a selected dream style, its display and extra information, and two boolean
 * flags; no logic here updates them.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

class DreamStyleViewModel2 : ViewModel() {
    companion object

    private val loading = DistinctLiveData(false)
    /**
     * Starts at 0, so observers get an index before any style is chosen.
     */
    val selectedIndex = DistinctLiveData(0)
    /**
     * These three start empty until set, unlike the DistinctLiveData fields, which start with
     * values.
     */
    val selectedStyle = MutableLiveData<DreamStyleItem>()
    val styleDisplay = MutableLiveData<DreamStyleDisplay.StyleDisplay>()
    val extraInfo = MutableLiveData<DreamStyleExtraInfo>()
    val ready = DistinctLiveData(false)
    val processing = DistinctLiveData(false)
}
