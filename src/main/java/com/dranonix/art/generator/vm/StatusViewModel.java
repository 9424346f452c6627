/*
 * Plain holders for a status display: a progress value, a selected index, a loading flag, a step
 * value, and event holders for a count and a message.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

public class StatusViewModel extends ViewModel {
    public final DistinctLiveData<Integer> progressValue = new DistinctLiveData<>(-10000);
    public final DistinctLiveData<Integer> selectedIndex = new DistinctLiveData<>(-1);
    public final DistinctLiveData<Boolean> isLoading = new DistinctLiveData<>(false);
    public final EventLiveData<Integer> countEvent = new EventLiveData<>();
    public final EventLiveData<String> messageEvent = new EventLiveData<>();
    public final DistinctLiveData<Integer> stepValue = new DistinctLiveData<>(1);

    /**
     * The result of stepValue.getValue() is unboxed to int.
     */
    public int getStep() {
        // Returns 1 until stepValue is set to something else; a null stored there would fail on
        // unboxing.
        return stepValue.getValue();
    }
}
