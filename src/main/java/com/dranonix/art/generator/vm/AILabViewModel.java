/*
 * Holds observable state and one-shot signals for a screen and its observers. The DistinctLiveData
 * fields are values with a starting state, while the EventLiveData fields start empty and carry
 * single notifications. Most members are plain holders that views set and observe directly. The
 * only logic is setDirtyFlags, which routes a save or visibility change either to the
 * dirtyFlagEvent signal or to the lasting isDirty value. Nothing here starts work by itself, so
 * every change comes from an outside caller.
 */
package com.dranonix.art.generator.vm;

import android.graphics.PointF;

import androidx.lifecycle.ViewModel;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean;

public class AILabViewModel extends ViewModel {
    public final DistinctLiveData<Boolean> isProcessing = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> isEnabled = new DistinctLiveData<>(true);
    /**
     * progress and maxValue both start at 0, so a ratio of progress to maxValue has a zero divisor
     * until maxValue is set.
     */
    public final DistinctLiveData<Integer> progress = new DistinctLiveData<>(0);
    public final DistinctLiveData<Integer> maxValue = new DistinctLiveData<>(0);
    /**
     * Starts at 0, so the first entry counts as selected before any user choice.
     */
    public final DistinctLiveData<Integer> selectedIndex = new DistinctLiveData<>(0);
    public final DistinctLiveData<Boolean> isDirty = new DistinctLiveData<>(false);

    /**
     * Event fields have no initial value, so observers get nothing until a caller sets one.
     */
    public final EventLiveData<Boolean> showToastEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showDialogEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> dismissEvent = new EventLiveData<>();
    public final EventLiveData<AILabFuncBean> funcSelectedEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> savedEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> refreshEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> loadingEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> retryEvent = new EventLiveData<>();

    public final EventLiveData<Artwork> artworkEvent = new EventLiveData<>();

    public final EventLiveData<String> textEvent = new EventLiveData<>();
    public final EventLiveData<Integer> intEvent = new EventLiveData<>();

    public final EventLiveData<Runnable> runnableEvent = new EventLiveData<>();

    public final EventLiveData<PointF> pointEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> doneEvent = new EventLiveData<>();

    /**
     * The fields from here to closeEvent are not final, so their references can be replaced, and
     * an observer attached to a replaced instance keeps watching the old one.
     */
    public EventLiveData<Boolean> firstStepEvent = new EventLiveData<>();
    public EventLiveData<Boolean> secondStepEvent = new EventLiveData<>();
    public EventLiveData<Boolean> thirdStepEvent = new EventLiveData<>();
    public EventLiveData<Boolean> fourthStepEvent = new EventLiveData<>();
    public EventLiveData<Boolean> fifthStepEvent = new EventLiveData<>();
    public EventLiveData<String> titleEvent = new EventLiveData<>();
    public EventLiveData<Boolean> dirtyFlagEvent = new EventLiveData<>();
    public EventLiveData<Boolean> enabledEvent = new EventLiveData<>();
    public EventLiveData<Boolean> visibleEvent = new EventLiveData<>();
    public EventLiveData<Boolean> closeEvent = new EventLiveData<>();

    // Main screen: front state, first resume, bottom navigation (state 0 shown, 1 hidden, 2
    // animating; request 1 asks to hide) and the one-shot entries the home pages raise.
    public final DistinctLiveData<Boolean> activityOnFrontLiveData = new DistinctLiveData<>(false);
    /**
     * Starts true, so code that reads it before any resume sees the first-resume case.
     */
    public final DistinctLiveData<Boolean> firstResumeLiveData = new DistinctLiveData<>(true);
    public final DistinctLiveData<Boolean> hideCreatePageOnStop = new DistinctLiveData<>(false);
    public final DistinctLiveData<Integer> bottomNavStateLiveData = new DistinctLiveData<>(0);
    public final DistinctLiveData<Integer> bottomNavHideRequestLiveData = new DistinctLiveData<>(0);
    public final EventLiveData<Boolean> dailySignInEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> shopEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> settingEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> aiDrawingEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> imgToImgEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> inpaintEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> aiStyleEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> aiStyleDirectEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> artPhotographEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> aiLabMoreEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> aiFilterMoreEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showTemplateListEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showInspirationListEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showRecommendEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showNewestEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showFavoriteEvent = new EventLiveData<>();
    public final EventLiveData<String> showArtworkCategoryEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> refreshTopButtonsEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> guideMaskEvent = new EventLiveData<>();

    /**
     * Picks exactly one of three outcomes, and shouldShowSave takes priority over isVisible: for
     * example, (true, false) and (true, true) both send true on dirtyFlagEvent.
     */
    public void setDirtyFlags(boolean shouldShowSave, boolean isVisible) {
        if (shouldShowSave) {
            dirtyFlagEvent.setValue(true);
        } else if (isVisible) {
            // Changes the lasting isDirty value rather than the event, so it stays set for later
            // observers; this method never sets it back to false.
            isDirty.setValue(true);
        } else {
            // Reached only when both flags are false; isDirty is left as it was.
            dirtyFlagEvent.setValue(false);
        }
    }
}
