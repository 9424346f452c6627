/*
 * Plain holders for a crop flow: the current step starting at 0, plus the crop result and the demo
 * media item, both empty until set.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.config.DemoMediaItem;

import app.livedata.DistinctLiveData;

public class CropViewModel extends ViewModel {
    public final DistinctLiveData<Integer> currentStep = new DistinctLiveData<>(0);
    public final MutableLiveData<CropImageResultBean> cropResult = new MutableLiveData<>();
    public final MutableLiveData<DemoMediaItem> demoMedia = new MutableLiveData<>();
}
