package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;

/**
 * Plain holders. selectedId starts at -1, errorMessage holds null, and textValue starts with no
 * value set.
 */
public class TopicViewModel extends ViewModel {
    public final MutableLiveData<String> textValue = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> isVisible = new DistinctLiveData<>(false);
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> selectedId = new MutableLiveData<>(-1);
}
