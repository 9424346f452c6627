package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.artwork.Artwork

/** Artwork taps from the home screen's artwork lists, for the activity to open. */
class ArtworkListViewModel : ViewModel() {
    private val clickEvent = EventLiveData<Artwork>()

    fun artworkClickEvent(): EventLiveData<Artwork> = clickEvent
}
