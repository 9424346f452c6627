package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.EventLiveData;

/**
 * Shared view state flags and one-shot events; the boolean getters below assume isVisible is never
 * null.
 */
public class ViewStateViewModel extends ViewModel {
    public EventLiveData<Boolean> loadingEvent = new EventLiveData<>();
    public EventLiveData<Boolean> errorEvent = new EventLiveData<>();
    public EventLiveData<Boolean> successEvent = new EventLiveData<>();
    public EventLiveData<Boolean> cancelEvent = new EventLiveData<>();

    public EventLiveData<Boolean> retryEvent = new EventLiveData<>();

    public EventLiveData<Boolean> showEvent = new EventLiveData<>();
    public EventLiveData<Boolean> hideEvent = new EventLiveData<>();
    public EventLiveData<Boolean> resetEvent = new EventLiveData<>();

    public EventLiveData<Boolean> openEvent = new EventLiveData<>();
    public EventLiveData<Boolean> closeEvent = new EventLiveData<>();

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> isReady = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> isVisible = new MutableLiveData<>(false);


    public EventLiveData<Boolean> dismissEvent = new EventLiveData<>();
    public EventLiveData<Boolean> confirmEvent = new EventLiveData<>();
    public EventLiveData<Boolean> submitEvent = new EventLiveData<>();


    public EventLiveData<Boolean> tapEvent = new EventLiveData<>();
    public EventLiveData<Boolean> backEvent = new EventLiveData<>();
    public EventLiveData<Boolean> scrollEvent = new EventLiveData<>();

    public EventLiveData<Boolean> updateEvent = new EventLiveData<>();
    public MutableLiveData<Boolean> isEnabled = new MutableLiveData<>(true);
    /**
     * When true, the view counts as active even while it is hidden.
     */
    public boolean forced = false;

    public boolean isActive() {
        return isVisible.getValue() || forced;
    }

    public boolean isVisibleOnly() {
        return isVisible.getValue() && !forced;
    }
}
