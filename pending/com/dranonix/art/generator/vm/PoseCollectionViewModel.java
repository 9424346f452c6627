package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.bean.favorPose.FavorPoseProfile;

import java.util.HashSet;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

/**
 * selectedIds starts as an empty HashSet, and isPoseEnabled starts true.
 */
public class PoseCollectionViewModel extends ViewModel {
    public MutableLiveData<FavorPoseCollection> poseCollection = new MutableLiveData<>();
    public MutableLiveData<Integer> poseId = new MutableLiveData<>();
    public MutableLiveData<Integer> profileId = new MutableLiveData<>();
    public MutableLiveData<Boolean> isPoseEnabled = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> isCollapsed = new MutableLiveData<>(false);
    public MutableLiveData<Integer> firstIndex = new MutableLiveData<>();
    public MutableLiveData<Integer> secondIndex = new MutableLiveData<>();
    public MutableLiveData<Integer> thirdIndex = new MutableLiveData<>();
    public MutableLiveData<HashSet<Integer>> selectedIds = new MutableLiveData<>(new HashSet<>());
    public DistinctLiveData<Boolean> isDirty = new DistinctLiveData<>(false);
    public EventLiveData<Boolean> saveEvent = new EventLiveData<>();
    public EventLiveData<Boolean> deleteEvent = new EventLiveData<>();
    public EventLiveData<Boolean> renameEvent = new EventLiveData<>();
    public EventLiveData<Boolean> moveEvent = new EventLiveData<>();
    public EventLiveData<Boolean> shareEvent = new EventLiveData<>();
    public EventLiveData<Boolean> copyEvent = new EventLiveData<>();
    public EventLiveData<Boolean> exportEvent = new EventLiveData<>();
    public EventLiveData<Boolean> importEvent = new EventLiveData<>();
    public EventLiveData<Boolean> updateEvent = new EventLiveData<>();
    public EventLiveData<Boolean> reloadEvent = new EventLiveData<>();
    public EventLiveData<Boolean> openEvent = new EventLiveData<>();
    public EventLiveData<Boolean> closeEvent = new EventLiveData<>();

    /**
     * Returns null when the collection or profile id is missing, or when no profile is found at
     * the index from find.
     */
    public String getCurrentPoseName() {
        FavorPoseCollection collection = poseCollection.getValue();
        Integer profileId = this.profileId.getValue();
        if (collection == null || profileId == null) {
            return null;
        } else {
            // The index from find goes straight to get; the null check below covers a missing
            // profile.
            int index = collection.find(profileId);
            FavorPoseProfile profile = collection.get(index);
            return profile == null ? null : profile.getPoseName();
        }
    }

    /**
     * Renames the profile in place; poseCollection is never set again, so updateEvent is what
     * signals the change.
     */
    public void setCurrentPoseName(String name) {
        FavorPoseCollection collection = poseCollection.getValue();
        Integer profileId = this.profileId.getValue();
        // Without a collection or profile id, nothing changes and no event fires.
        if (collection == null || profileId == null) {
            return;
        }
        int index = collection.find(profileId);
        FavorPoseProfile profile = collection.get(index);
        if (profile != null) {
            profile.setPoseName(name);
            updateEvent.setValue(true);
        }
    }
}
