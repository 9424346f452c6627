/*
 * Plain holders for a doodle screen: a counter starting at 0 and refreshing and enabled flags
 * starting false.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;

public class DoodleViewModel extends ViewModel {
    public final DistinctLiveData<Integer> counter = new DistinctLiveData<>(0);
    public final DistinctLiveData<Boolean> isRefreshing = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> isEnabled = new DistinctLiveData<>(false);
}
