/*
 * A base popup that keeps LiveData observers in a map and, once the popup's own dismiss has run,
 * detaches each of them and empties the map.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.lxj.xpopup.core.CenterPopupView

abstract class BaseViewModelDialog protected constructor(context: Context) : CenterPopupView(context) {


    /**
     * Keyed by LiveData, so each source holds at most one observer here.
     */
    private val observers: MutableMap<LiveData<Any>, Observer<Any>> = mutableMapOf()

    fun removeObservers() {
        for (entry in observers.entries) {
            entry.key.removeObserver(
                entry.value
            )
        }

        observers.clear()
    }

    override fun dismiss() {
        super.dismiss()
        removeObservers()
    }


}
