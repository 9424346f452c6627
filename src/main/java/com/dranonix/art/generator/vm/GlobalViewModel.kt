package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.App

/**
 * App-wide state of the home screen: whether the project page is in select mode, pending one-time
 * popups, and entries other screens ask the home screen to open.
 */
class GlobalViewModel : ViewModel() {
    val projectSelectModeLiveData = DistinctLiveData(false)
    val needShowSignInDialogLiveData = DistinctLiveData(false)
    val needShowClayUpdateTipLiveData = DistinctLiveData(false)
    val artPhotographEvent = EventLiveData<Boolean>()
    val wallpaperEvent = EventLiveData<Boolean>()
    val billingCheckEvent = EventLiveData<Boolean>()

    companion object {
        private var provider: ViewModelProvider? = null

        /** One instance for the whole app, held by the application. */
        @JvmStatic
        fun get(): GlobalViewModel {
            val current = provider ?: ViewModelProvider(App.appContext as ViewModelStoreOwner).also { provider = it }
            return current.get(GlobalViewModel::class.java)
        }
    }
}
