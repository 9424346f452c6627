/*
 * Holds the reference-image settings of a generation screen as LiveData. These cover the reference
 * type and sub mode, per-slot levels and weights, aspect types, and the crop or demo media chosen
 * for each slot. getReferenceModeCode folds referenceType and referenceSubMode into one mode code,
 * and applyDemoReferenceMode maps a demo's code back onto those two fields. setSelectedMedia
 * stores the chosen image and clears the other source. It may also update aspectType, fire
 * imageSelectedEvent on a first selection, and switch modes to match a demo item. Several getters
 * unbox referenceType directly, so it must not hold null.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.dream.AIModeItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ToastUtils;

public class ReferenceModeViewModel extends ViewModel {

    /**
     * Main reference type, from 2 by default. Types 1, 3 and 4 also read referenceSubMode, while 5
     * to 9 map to a single mode code.
     */
    public final DistinctLiveData<Integer> referenceType = new DistinctLiveData<>(2);

    public final DistinctLiveData<Integer> secondaryType = new DistinctLiveData<>(2);

    public final DistinctLiveData<Integer> levelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> secondLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> thirdLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> fourthLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> fifthLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> sixthLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> seventhLevelSetting = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> tertiaryType = new DistinctLiveData<>(2);

    /** Similarity steps of the face (type 8) and style (type 9) references. */
    public final DistinctLiveData<Integer> faceWeight = new DistinctLiveData<>(3);

    public final DistinctLiveData<Integer> styleWeight = new DistinctLiveData<>(3);

    /**
     * Replaced by setSelectedMedia whenever the chosen media carries a ratio other than -1;
     * otherwise the earlier value stays.
     */
    public final DistinctLiveData<Integer> aspectType = new DistinctLiveData<>(4);

    public final MutableLiveData<CropImageResultBean> selectedCropResult = new MutableLiveData<>();

    public final MutableLiveData<CropImageResultBean> secondCropResult = new MutableLiveData<>();

    public final MutableLiveData<DemoMediaItem> secondDemoItem = new MutableLiveData<>();

    public final DistinctLiveData<Integer> secondAspectType = new DistinctLiveData<>(4);
    /**
     * Read by getReferenceModeCode only when referenceType is 1, 3 or 4. For other types its value
     * has no effect on the code.
     */
    public final DistinctLiveData<Integer> referenceSubMode = new DistinctLiveData<>(1);

    public final MutableLiveData<CropImageResultBean> thirdCropResult = new MutableLiveData<>();
    public final MutableLiveData<DemoMediaItem> thirdDemoItem = new MutableLiveData<>();

    public final DistinctLiveData<Integer> thirdAspectType = new DistinctLiveData<>(4);
    public final DistinctLiveData<Integer> thirdSubMode = new DistinctLiveData<>(1);

    public final MutableLiveData<CropImageResultBean> fourthCropResult = new MutableLiveData<>();

    public final DistinctLiveData<Integer> fourthAspectType = new DistinctLiveData<>(4);

    public final DistinctLiveData<Integer> fourthExtraSetting = new DistinctLiveData<>(4);

    public final MutableLiveData<CropImageResultBean> fifthCropResult = new MutableLiveData<>();

    public final DistinctLiveData<Integer> fifthReferenceType = new DistinctLiveData<>(6);

    public final DistinctLiveData<Integer> fifthAspectType = new DistinctLiveData<>(4);
    public final MutableLiveData<DemoMediaItem> selectedDemoItem = new MutableLiveData<>();
    public final EventLiveData<Boolean> imageSelectedEvent = new EventLiveData<>();

    /**
     * True only when a demo item is selected, its referenceMode is not -1, and that mode differs
     * from the current code. For example, a demo with mode 8 while referenceType is 2 gives code
     * -1, which differs from 8, so the result is true.
     */
    private boolean needsReferenceModeChange() {
        DemoMediaItem demoMediaItem = selectedDemoItem.getValue();
        final int referenceModeCode = getReferenceModeCode();
        if (demoMediaItem != null) {
            if (demoMediaItem.referenceMode == -1) {
                return false;
            }
            return referenceModeCode != demoMediaItem.referenceMode;
        }
        return false;
    }

    /**
     * Inverse of getReferenceModeCode for codes 6, 7, 8, 10, 12, 14, 15 and 16. Mode 7, for
     * example, sets type 3 with sub mode 4, which encodes back to 7. Other codes leave both fields
     * unchanged.
     */
    private void applyDemoReferenceMode(DemoMediaItem demo) {
        if (demo == null) {
            return;
        }

        switch (demo.referenceMode) {
            case 6 -> {
                referenceType.setValue(4);
                referenceSubMode.setValue(6);
            }

            case 7 -> {
                referenceType.setValue(3);
                referenceSubMode.setValue(4);
            }

            case 8 -> referenceType.setValue(5);

            case 10 -> referenceType.setValue(6);
            case 12 -> referenceType.setValue(7);

            case 14 -> {
                referenceType.setValue(1);
                referenceSubMode.setValue(1);
            }
            case 15 -> referenceType.setValue(8);
            case 16 -> referenceType.setValue(9);
            default -> {
                // Do nothing
            }
        }
    }

    /**
     * Shows the toast for every reference type except 0 and 2, whatever media is selected.
     */
    public void warnIfReferenceMismatch() {
        if (needsReferenceCheck()) {
            ToastUtils.showResToast(R.string.check_if_reference_mode_match_the_upload_type);
        }
    }

    /**
     * Face type 8 gets an offset of 2 and every other type gets 0. A null referenceType would
     * throw on unboxing.
     */
    public int getMaskSizeOffset() {
        if (referenceType.getValue() == 8) {
            return 2;
        }
        return 0;
    }

    public int getSketchMarginOffset() {
        if (referenceType.getValue() == 8) {
            return 12;
        }
        return 0;
    }

    /**
     * Types 1, 3 and 4 pick a code by sub mode, and types 5 to 9 each map to one code. Example:
     * type 4 with sub mode 7 gives 5, while type 1 with sub mode 4 finds no case and gives -1.
     */
    public int getReferenceModeCode() {
        return switch (referenceType.getValue()) {
            case 1 ->
                    switch (referenceSubMode.getValue()) {
                            case 1 -> 14;
                            case 2 -> 1;
                            case 3 -> 0;
                            default -> -1;
                        };
            case 3 ->
                    switch (referenceSubMode.getValue()) {
                            case 4 -> 7;
                            case 5 -> 2;
                            default -> -1;
                        };
            case 4 ->
                    switch (referenceSubMode.getValue()) {
                            case 6 -> 6;
                            case 7 -> 5;
                            case 8 -> 3;
                            default -> -1;
                        };
            case 5 -> 8;
            case 6 -> 10;
            case 7 -> 12;
            case 8 -> 15;
            case 9 -> 16;
            default -> -1;
        };
    }

    /**
     * Prefers the cropped path when it is non-empty, else the original image path. Without a crop
     * result it uses the demo's task path, and with neither it returns an empty string.
     */
    public String getSelectedImagePath() {
        CropImageResultBean bean = selectedCropResult.getValue();
        DemoMediaItem demoMediaItem = selectedDemoItem.getValue();
        if (bean != null) {
            return TextUtils.isEmpty(bean.getCropImagePath())
                    ? bean.getImagePath()
                    : bean.getCropImagePath();
        } else if (demoMediaItem != null) {
            return demoMediaItem.getTaskImagePath();
        } else {
            return "";
        }
    }

    public boolean hasSelectedImage() {
        return selectedCropResult.getValue() != null || selectedDemoItem.getValue() != null;
    }

    public boolean isNotMaskType() {
        return referenceType.getValue() != 8;
    }

    public boolean isSdxlDreamStyleRequired() {
        return AIModeItem.Companion.needSDXLDreamStyle(referenceType.getValue());
    }

    public void setSelectedMedia(Object selectedMedia, boolean needCheckMode) {
        // Captured before the new media is stored, so imageSelectedEvent fires only when moving
        // from no image to some value.
        boolean originalValid = hasSelectedImage();
        if (selectedMedia instanceof CropImageResultBean) {
            selectedCropResult.setValue(((CropImageResultBean) selectedMedia));
            selectedDemoItem.setValue(null);
            if (((CropImageResultBean) selectedMedia).getCropRatio() != -1) {
                aspectType.setValue(((CropImageResultBean) selectedMedia).getCropRatio());
            }
        } else if (selectedMedia instanceof DemoMediaItem) {
            selectedCropResult.setValue(null);
            selectedDemoItem.setValue(((DemoMediaItem) selectedMedia));
            if (((DemoMediaItem) selectedMedia).getCroppedAspectType() != -1) {
                aspectType.setValue(((DemoMediaItem) selectedMedia).getCroppedAspectType());
            }
        } else {
            selectedCropResult.setValue(null);
            selectedDemoItem.setValue(null);
        }
        if (!originalValid) {
            imageSelectedEvent.setValue(true);
        }
        // Runs after selectedDemoItem is updated, because needsReferenceModeChange reads it. A
        // crop result clears the demo item, so only demo selections can switch the mode.
        if (needCheckMode && needsReferenceModeChange()) {
            if (selectedMedia instanceof DemoMediaItem) {
                applyDemoReferenceMode(((DemoMediaItem) selectedMedia));
            }
            // The toast is shown only when an earlier image was replaced, not on the first
            // selection.
            if (originalValid) {
                ToastUtils.showResToast(R.string.change_reference_mode_by_demo);
            }
        }
    }

    /** The media picker's select type: 1 (faces) for the face reference, 0 for the others. */
    public int getSelectType() {
        return referenceType.getValue() == 8 ? 1 : 0;
    }

    /**
     * True for the three types whose mode code also depends on referenceSubMode.
     */
    public boolean isTextOrDemoType() {
        int code = referenceType.getValue();
        return code == 1 || code == 3 || code == 4;
    }

    /**
     * Types 0 and 2 skip the mismatch warning; warnIfReferenceMismatch uses this test.
     */
    public boolean needsReferenceCheck() {
        return referenceType.getValue() != 0 && referenceType.getValue() != 2;
    }
}
