/*
 * Holds the UI state of one task: request id and type, active flag, content, selected index,
 * picker, prompt and hint, two flags and one-shot events. startNewRequest sets a fresh random
 * request id, and isRequestChanged compares a given id against it. updateSelection stores the
 * picked values and, for image-to-text without pro access, lowers the stored free-trial count by
 * one.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import app.billing2.BillingCatalog;
import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.helper.UserPreferenceHelper;

import java.util.UUID;

public class TaskStateViewModel extends ViewModel {
    public final DistinctLiveData<String> content = new DistinctLiveData<>("");
    public final DistinctLiveData<Boolean> active = new DistinctLiveData<>(false);
    public final DistinctLiveData<String> requestId = new DistinctLiveData<>("");

    /** 请求类型 */
    public final DistinctLiveData<Integer> taskType = new DistinctLiveData<>(0);

    /** 当前选中的索引 */
    public final DistinctLiveData<Integer> selectedIndex = new DistinctLiveData<>(-1);

    public final DistinctLiveData<String> selectedPicker = new DistinctLiveData<>("");

    public final DistinctLiveData<String> selectedPrompt = new DistinctLiveData<>("");

    public final DistinctLiveData<String> selectedHint = new DistinctLiveData<>("");
    public final DistinctLiveData<Boolean> primaryFlag = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> secondaryFlag = new DistinctLiveData<>(false);

    public final EventLiveData<String> messageEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> flagEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> otherFlagEvent = new EventLiveData<>();

    /**
     * An empty current id counts as changed for any argument, including an empty one.
     */
    public boolean isRequestChanged(String nextRequestId) {
        String currentId = requestId.getValue();
        if (TextUtils.isEmpty(currentId)) {
            return true;
        }
        return !currentId.equals(nextRequestId);
    }

    /**
     * Choosing an index also switches taskType to 3.
     */
    public void selectIndex(int index) {
        selectedIndex.setValue(index);
        taskType.setValue(3);
    }

    public void updateSelection(String picker, String prompt, boolean isImageToText) {
        selectedPicker.setValue(picker);
        selectedPrompt.setValue(prompt);
        // Decrements the stored count on each image-to-text selection by a user without pro
        // access; other selections leave it alone.
        if (!BillingCatalog.hasProAccess() && isImageToText) {
            int leftCount = UserPreferenceHelper.getImageToTextFreeTrialTime();
            UserPreferenceHelper.setImageToTextFreeTrialTime(leftCount - 1);
        }
    }

    /**
     * A new random UUID marks the request so isRequestChanged can tell it from earlier ones.
     */
    public void startNewRequest(int requestType) {
        requestId.setValue(UUID.randomUUID().toString());
        taskType.setValue(requestType);
    }
}
