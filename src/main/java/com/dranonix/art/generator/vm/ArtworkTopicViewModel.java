/*
 * Plain state holders for an artwork topic screen: the tab position starting at 0, the current
 * topic, and expanded and selected flags starting false.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.artwork.ArtworkTopic;

import app.livedata.DistinctLiveData;

public class ArtworkTopicViewModel extends ViewModel {
    public final DistinctLiveData<Integer> tabPosition = new DistinctLiveData<>(0);
    public final DistinctLiveData<Boolean> isExpanded = new DistinctLiveData<>(false);
    public final MutableLiveData<ArtworkTopic> currentTopic = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> isSelected = new DistinctLiveData<>(false);
}
