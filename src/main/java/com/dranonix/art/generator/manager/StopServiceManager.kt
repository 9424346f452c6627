package com.dranonix.art.generator.manager

import android.content.Context
import com.dranonix.art.generator.http.ResponseBase

/**
 * The service-stop (ban) state as the main screen reads it: a callback is set first, then the query runs.
 * The state itself, its queries and its dialog are GenerateManager's.
 */
class StopServiceManager private constructor() {

    interface Callback {
        fun onFail(responseBase: ResponseBase)

        fun onSuccess()
    }

    private var stateCallback: Callback? = null
    private var complaintCallback: Runnable? = null

    fun setStateCallback(callback: Callback?) {
        stateCallback = callback
    }

    fun setComplaintCallback(callback: Runnable?) {
        complaintCallback = callback
    }

    /** Asks the server for the stop state; the state callback hears the answer. */
    fun queryState() {
        val callback = stateCallback
        GenerateManager.getInstance().queryIllegalState(if (callback == null) null else object : GenerateManager.IllegalStateCallback {
            override fun onSuccess() = callback.onSuccess()

            override fun onFailure(status: ResponseBase) = callback.onFail(status)
        })
    }

    /** Asks for the state of the user's appeal; the complaint callback runs when it changed. */
    fun queryComplaintState() {
        GenerateManager.getInstance().queryAppealState(complaintCallback)
    }

    fun isServiceStopped(): Boolean = GenerateManager.getInstance().isStopped

    /** The end of the stop; now while none is set. */
    fun getStopServiceTime(): Long = GenerateManager.getInstance().stopEndTime

    /** The appeal's result, as the server last gave it. */
    fun getComplaintState(): Int = GenerateManager.getInstance().appealResult

    /** The main screen shows its stop bar while the service is stopped. */
    fun isShowStopServiceTip(): Boolean = isServiceStopped()

    fun checkAndShowDialog(context: Context) {
        GenerateManager.getInstance().showStopDialog(context)
    }

    companion object {
        private val instance = StopServiceManager()

        @JvmStatic
        fun getInstance(): StopServiceManager = instance
    }
}
