/*
 * Carries UI signals for a pose editing screen. One-shot EventLiveData fields cover actions such
 * as add, undo, redo, move up or down, duplicate and done, and plain flags cover loading, ready,
 * visible and enabled. isVisible and forced combine into two readings.
 * PoseEditorViewModel.findPointAt uses isVisibleOnly to decide which pose it hit-tests.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.EventLiveData;

public class ViewStateViewModel extends ViewModel {
    public EventLiveData<Boolean> addPoseEvent = new EventLiveData<>();
    public EventLiveData<Boolean> clearEvent = new EventLiveData<>();
    public EventLiveData<Boolean> cancelPresetEvent = new EventLiveData<>();
    public EventLiveData<Boolean> replacePoseEvent = new EventLiveData<>();

    public EventLiveData<Boolean> undoEvent = new EventLiveData<>();

    public EventLiveData<Boolean> redoEvent = new EventLiveData<>();
    public EventLiveData<Boolean> selectBodyEvent = new EventLiveData<>();
    public EventLiveData<Boolean> selectPointEvent = new EventLiveData<>();

    public EventLiveData<Boolean> doneEvent = new EventLiveData<>();
    public EventLiveData<Boolean> tutorialEvent = new EventLiveData<>();

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> isReady = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> isVisible = new MutableLiveData<>(false);


    public EventLiveData<Boolean> duplicateEvent = new EventLiveData<>();
    public EventLiveData<Boolean> clearPresetSelectionEvent = new EventLiveData<>();
    public EventLiveData<Boolean> presetModeEvent = new EventLiveData<>();


    public EventLiveData<Boolean> moveDownEvent = new EventLiveData<>();
    public EventLiveData<Boolean> backEvent = new EventLiveData<>();
    public EventLiveData<Boolean> moveUpEvent = new EventLiveData<>();

    public EventLiveData<Boolean> switchPresetEvent = new EventLiveData<>();
    public MutableLiveData<Boolean> isEnabled = new MutableLiveData<>(true);
    /**
     * Example: visible with forced true makes isActive true and isVisibleOnly false. Not visible
     * with forced true still counts as active.
     */
    public boolean forced = false;

    public boolean isActive() {
        // isVisible starts as false, not null, so the unboxing here works unless null is set
        // later.
        return isVisible.getValue() || forced;
    }

    public boolean isVisibleOnly() {
        return isVisible.getValue() && !forced;
    }
}
