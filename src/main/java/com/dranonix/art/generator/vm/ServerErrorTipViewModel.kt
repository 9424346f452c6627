/*
 * Turns server error codes into messages for the user, using a config held in LiveData and falling
 * back to a bundled string resource. One instance is shared across the app through a
 * ViewModelProvider that is created lazily on the application context.
 */
package com.dranonix.art.generator.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.ServerErrorTipConfig
import com.dranonix.art.generator.cn.R

class ServerErrorTipViewModel : ViewModel() {

    companion object {
        private var viewModelProvider: ViewModelProvider? = null

        /**
         * The first call builds the provider from the application context cast to
         * ViewModelStoreOwner; later calls get the same stored view model from it.
         */
        @JvmStatic
        fun getInstance(): ServerErrorTipViewModel {
            if (viewModelProvider == null) {
                viewModelProvider = ViewModelProvider(App.appContext as ViewModelStoreOwner)
            }
            return viewModelProvider!!.get(ServerErrorTipViewModel::class.java)
        }
    }

    val errorTipLiveData = MutableLiveData<ServerErrorTipConfig>()

    /**
     * Returns the config's tip for the code when that tip is not empty; with no config, or a null
     * or empty tip, it returns the generic resource string.
     */
    fun getErrorTip(errorCode: Int): String {
        val tip = if (errorTipLiveData.value != null) {
            errorTipLiveData.value!!.getErrorTip(errorCode)
        } else {
            null
        }
        if (!TextUtils.isEmpty(tip)) {
            return tip!!
        }
        return App.appContext.getString(R.string.Something_error_please_recreate)
    }

    /**
     * Returns false until a config has been set.
     */
    fun hasErrorStrategy(errorCode: Int): Boolean {
        return if (errorTipLiveData.value != null) {
            errorTipLiveData.value!!.hasDefinedStrategy(errorCode)
        } else {
            false
        }
    }
}
