/*
 * Holds what the user picked on a selection screen: the candidates sit in four holders, and
 * getSelectedItem returns one of them by a fixed priority. pendingPath is a value that is taken
 * once.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.DemoMediaItem;

import app.crop.SimpleCropParams;
import app.livedata.DistinctLiveData;

public class SelectionViewModel2 extends ViewModel {
    public MutableLiveData<Artwork> artworkResult = new MutableLiveData<>();
    public MutableLiveData<CropImageResultBean> cropResult = new MutableLiveData<>();
    public MutableLiveData<ControlModeItem> controlMode = new MutableLiveData<>();
    public MutableLiveData<DemoMediaItem> demoMedia = new MutableLiveData<>();
    public MutableLiveData<SimpleCropParams> styleItem = new MutableLiveData<>();

    public DistinctLiveData<Boolean> isEditable = new DistinctLiveData<>(false);
    public DistinctLiveData<Boolean> isLocked = new DistinctLiveData<>(false);

    public MutableLiveData<String> pendingPath = new MutableLiveData<>();

    /**
     * Returns the stored path and clears it, so a second call gives null; setValue requires the
     * main thread.
     */
    public String takePendingPath() {
        String value = pendingPath.getValue();
        pendingPath.setValue(null);
        return value;
    }

    /**
     * Checks cropResult, controlMode, demoMedia, then styleItem and returns the first non-null
     * one. With both a crop result and a demo item set, the crop result wins; with none set the
     * result is null.
     */
    public Object getSelectedItem() {
        CropImageResultBean cropImage = cropResult.getValue();
        ControlModeItem controlMode = this.controlMode.getValue();
        DemoMediaItem demoMedia = this.demoMedia.getValue();
        SimpleCropParams cropParams = styleItem.getValue();
        Object item = null;
        if (cropImage != null) {
            item = cropImage;
        } else if (controlMode != null) {
            item = controlMode;
        } else if (demoMedia != null) {
            item = demoMedia;
        } else if (cropParams != null) {
            item = cropParams;
        }
        return item;
    }
}
