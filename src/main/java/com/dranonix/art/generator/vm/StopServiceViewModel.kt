package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.livedata.DistinctLiveData
import com.dranonix.art.generator.App

/**
 * The account's service-stop state as the server reports it: whether service is stopped, when it
 * stops, and the state of the user's complaint (-1 none, 0 under review, 1 rejected, 2 accepted).
 */
class StopServiceViewModel : ViewModel() {
    val stopStateLiveData = DistinctLiveData(false)
    val stopTimeLiveData = DistinctLiveData(0L)
    val complaintStateLiveData = DistinctLiveData(-1)

    companion object {
        private var provider: ViewModelProvider? = null

        @JvmStatic
        fun get(): StopServiceViewModel {
            val current = provider ?: ViewModelProvider(App.appContext as ViewModelStoreOwner).also { provider = it }
            return current.get(StopServiceViewModel::class.java)
        }
    }
}
