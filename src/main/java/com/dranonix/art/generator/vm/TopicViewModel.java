package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;

/**
 * Plain holders. scrollPosition starts at -1, pendingScrollTopic holds null, and textValue starts with no
 * value set.
 */
public class TopicViewModel extends ViewModel {
    public final MutableLiveData<String> textValue = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> activityOnFrontLiveData = new DistinctLiveData<>(false);
    public final MutableLiveData<String> pendingScrollTopic = new MutableLiveData<>(null);
    public final MutableLiveData<Integer> scrollPosition = new MutableLiveData<>(-1);
}
