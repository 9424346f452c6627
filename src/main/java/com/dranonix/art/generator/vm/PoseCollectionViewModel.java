/*
 * Holds the state of a pose-collection screen: the loaded FavorPoseCollection, the selected pose,
 * selection and batch-delete flags, and a set of request event holders that the screen's parts
 * fire at each other. The two name helpers read and write the name of the selected pose's profile,
 * found in the collection by its id.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.bean.favorPose.FavorPoseProfile;

import java.util.HashSet;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

/**
 * selectedIds starts as an empty HashSet, and batchDeleteEnabled starts true.
 */
public class PoseCollectionViewModel extends ViewModel {
    /**
     * These fields are public and not final, so any holder can be replaced by a new instance;
     * observers stay registered on the instance they were attached to.
     */
    public MutableLiveData<FavorPoseCollection> collection = new MutableLiveData<>();
    public MutableLiveData<Integer> selectedPoseId = new MutableLiveData<>();
    /**
     * selectedPose, not selectedPoseId, is the id the name helpers look up.
     */
    public MutableLiveData<Integer> selectedPose = new MutableLiveData<>();
    public MutableLiveData<Boolean> batchDeleteEnabled = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> batchDeleteShown = new MutableLiveData<>(false);
    public MutableLiveData<Integer> firstIndex = new MutableLiveData<>();
    public MutableLiveData<Integer> secondIndex = new MutableLiveData<>();
    public MutableLiveData<Integer> thirdIndex = new MutableLiveData<>();
    /**
     * The set is mutable; adding to it without calling setValue leaves its observers unaware of
     * the change.
     */
    public MutableLiveData<HashSet<Integer>> selectedIds = new MutableLiveData<>(new HashSet<>());
    public DistinctLiveData<Boolean> batchModeFlag = new DistinctLiveData<>(false);
    public EventLiveData<Boolean> returnPoseResult = new EventLiveData<>();
    public EventLiveData<Boolean> deleteRequest = new EventLiveData<>();
    public EventLiveData<Boolean> renameRequest = new EventLiveData<>();
    public EventLiveData<Boolean> deleteCurrentRequest = new EventLiveData<>();
    public EventLiveData<Boolean> backRequest = new EventLiveData<>();
    public EventLiveData<Boolean> selectAllRequest = new EventLiveData<>();
    public EventLiveData<Boolean> exitSelectRequest = new EventLiveData<>();
    public EventLiveData<Boolean> enterSelectRequest = new EventLiveData<>();
    public EventLiveData<Boolean> refreshRequest = new EventLiveData<>();
    public EventLiveData<Boolean> cancelRequest = new EventLiveData<>();
    public EventLiveData<Boolean> enterEditRequest = new EventLiveData<>();
    public EventLiveData<Boolean> exitEditRequest = new EventLiveData<>();
    public EventLiveData<Integer> openPoseEditorRequest = new EventLiveData<>();

    /**
     * Returns the selected pose's name, or null when no collection is loaded, no pose is selected,
     * or get returns no profile for the index that find gives.
     */
    public String getCollectionName() {
        FavorPoseCollection collection = this.collection.getValue();
        Integer profileId = this.selectedPose.getValue();
        if (collection == null || profileId == null) {
            return null;
        } else {
            int index = collection.find(profileId);
            FavorPoseProfile profile = collection.get(index);
            return profile == null ? null : profile.getPoseName();
        }
    }

    /**
     * Renames the profile in place; collection is never set again, so refreshRequest is what
     * signals the change.
     */
    public void setCollectionName(String name) {
        // In those same missing cases it does nothing and fires no refresh; because of setValue it
        // must run on the main thread.
        FavorPoseCollection collection = this.collection.getValue();
        Integer profileId = this.selectedPose.getValue();
        if (collection == null || profileId == null) {
            return;
        }
        int index = collection.find(profileId);
        FavorPoseProfile profile = collection.get(index);
        if (profile != null) {
            profile.setPoseName(name);
            refreshRequest.setValue(true);
        }
    }
}
