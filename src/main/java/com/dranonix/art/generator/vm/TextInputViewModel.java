/*
 * Holds the prompt and negative text as observable values that start empty, plus one-shot events
 * to show input with a string, to clear and to submit; it has no logic of its own.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

public class TextInputViewModel extends ViewModel {
    public final DistinctLiveData<String> promptText = new DistinctLiveData<>("");
    public final DistinctLiveData<String> negativeText = new DistinctLiveData<>("");


    public final EventLiveData<String> showInputEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> clearEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> submitEvent = new EventLiveData<>();
}
