/*
 * Tracks the current page index, an index map keyed by that index, and editing and selection
 * state. setCurrentIndex and updateMapping fire refreshEvent only when they actually change
 * something.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.artwork.Artwork;

import java.util.HashMap;
import java.util.Map;

public class ArtworkPageViewModel extends ViewModel {
    public final DistinctLiveData<Integer> currentIndex = new DistinctLiveData<>(0);
    // 映射
    public final DistinctLiveData<Map<Integer, Integer>> indexMap = new DistinctLiveData<>(new HashMap<>());
    public final DistinctLiveData<Boolean> isEditing = new DistinctLiveData<>(false);

    public final DistinctLiveData<Integer> selectedPosition = new DistinctLiveData<>(-1);

    public final EventLiveData<Boolean> refreshEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> clearEvent = new EventLiveData<>();
    public final EventLiveData<Artwork> artworkEvent = new EventLiveData<>();
    public final EventLiveData<String> textEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> finishEvent = new EventLiveData<>();


    // 更新映射（当前索引无映射时不处理）
    public void updateMapping(int index) {
        Integer mapped = indexMap.getValue().get(currentIndex.getValue());
        // mapped is unboxed for the comparison, so an equal value is skipped with no refresh.
        if (mapped != null && mapped != index) {
            // The map is changed in place and setValue is not called, so only refreshEvent informs
            // observers.
            indexMap.getValue().put(currentIndex.getValue(), index);
            refreshEvent.setValue(true);
        }
    }

    // 设置当前索引
    public void setCurrentIndex(int index) {
        int realIndex = currentIndex.getValue();
        if (realIndex == index) {
            return;
        }
        currentIndex.setValue(index);
        refreshEvent.setValue(true);
    }

    public void resetMapping() {
        Map<Integer, Integer> map = indexMap.getValue();
        // Keys 0 and 1 both map to 0, and other keys stay; the same map instance is then set
        // again.
        map.put(0, 0);
        map.put(1, 0);
        indexMap.setValue(map);
    }
}
