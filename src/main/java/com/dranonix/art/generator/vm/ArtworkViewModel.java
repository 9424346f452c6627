/*
 * Holds the artwork category groups and a loading flag, and maps a category id to its position in
 * the groups list.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.artwork.ArtworkGroup;

import java.util.ArrayList;
import java.util.List;

import app.livedata.DistinctLiveData;

public class ArtworkViewModel extends ViewModel {
    public final MutableLiveData<String> categoryId = new MutableLiveData<>();
    public final DistinctLiveData<Boolean> isLoading = new DistinctLiveData<>(false);
    public final DistinctLiveData<List<ArtworkGroup.Group>> groups = new DistinctLiveData<>(new ArrayList<>());

    /**
     * Compares ids ignoring case and skips null groups while still counting their slot; a null or
     * unmatched id gives 0. Example: groups with ids a, B, c and input b give 1.
     */
    public int indexOfCategory(String categoryId) {
        List<ArtworkGroup.Group> list = this.groups.getValue();
        if (categoryId == null) return 0;
        int index = 0;
        for (ArtworkGroup.Group group : list) {
            if (group != null && group.getCategoryId().equalsIgnoreCase(categoryId)) {
                return index;
            }
            index++;
        }
        return 0;
    }
}
