/*
 * Queues UI intents and handles them asynchronously, reporting results to the UI as LiveData
 * events. sendIntent launches a coroutine that sends into a channel. The init block collects that
 * channel as a flow and starts a separate coroutine for each intent to run the subclass's
 * handleIntent. A slow handler therefore never holds up later intents, though handlers may overlap
 * and finish out of order.
 */
package com.dranonix.art.generator.vm.mvi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.utils.Logger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class MVIBaseViewModel : ViewModel() {
    private var logIntents = false

    /**
     * With no capacity given this is a rendezvous channel, so send suspends until the collector
     * receives; that is why sendIntent sends from a launched coroutine.
     */
    private val intentChannel = Channel<UiIntent>()
    private val intentFlow: Flow<UiIntent> = intentChannel.receiveAsFlow()
    private val eventLiveData = MutableLiveData<UiEvent>()

    val events: MutableLiveData<UiEvent>
        get() = eventLiveData

    init {
        viewModelScope.launch {
            intentFlow.collect { intent ->
                viewModelScope.launch {
                    handleIntent(intent)
                }
            }
        }
    }

    abstract suspend fun handleIntent(intent: UiIntent)

    protected fun postEvent(event: UiEvent) {
        // postValue may be called from any thread, but if several events are posted before the
        // main thread dispatches, observers see only the last one.
        eventLiveData.postValue(event)
    }

    fun sendIntent(intent: UiIntent) {
        if (logIntents) {
            if(intent is UserIntent.SelectFavoriteTabIntent) {
                Logger.logInfo("janedoe intent",intent.javaClass.simpleName)
            }
        }
        viewModelScope.launch {
            intentChannel.send(intent)
        }
    }

    companion object {
        interface UiEvent {}

        interface UiIntent {}
    }
}
