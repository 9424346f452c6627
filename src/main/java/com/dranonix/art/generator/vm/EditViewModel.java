/*
 * Plain holders for an edit screen: a threshold starting at 0.15, a query with no starting value,
 * and event holders for showing and dismissing a dialog and for retrying.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

public class EditViewModel extends ViewModel {
    public final DistinctLiveData<Float> threshold = new DistinctLiveData<>(0.15f);
    public final MutableLiveData<String> query = new MutableLiveData<>();
    public final EventLiveData<Boolean> showDialogEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> dismissEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> retryEvent = new EventLiveData<>();
}
