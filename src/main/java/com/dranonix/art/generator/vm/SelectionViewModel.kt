/*
 * Holds list selection state: chosen ids, a selected index starting at -1, and an edit-mode flag.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData

class SelectionViewModel : ViewModel() {
    val selectedIds = MutableLiveData(hashSetOf<Long>())
    val selectedIndex = MutableLiveData(-1)
    val editMode = DistinctLiveData(false)
}
