/*
 * Holds one immutable snapshot of the control-mode screen. It covers both upload lines, the chosen
 * preset, the compare, result and intensity panels, and the RefreshSelector telling the view which
 * parts to redraw. Derived getters read the demo set and the panel visibility without being
 * serialised.
 */
package com.dranonix.art.generator.vm.controlmode

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.config.ControlModeItem

data class UIState(
    val initialData: ControlModeInitialData? = null,
    val line1UploadImageState: UploadImageState = UploadImageState(),
    val line2UploadImageState: UploadImageState = UploadImageState(),
    val selectedControlModeItem: ControlModeItem? = null,
    val usingVipFeature: Boolean = false,
    val hasFreeTrailTimes: Boolean = false,

    val leftRightImageCompareState: ImageCompareState = ImageCompareState(),
    val beforeAfterImageCompareState: ImageCompareState = ImageCompareState(),
    val generationResultListState: ImageListState = ImageListState(),
    val intensityState: IntensityState = IntensityState(),

    //界面刷新控制
    val refreshSelector: RefreshSelector = RefreshSelector(),
    val heightChangeAnimatorPlayCode: Int = 0,
    val showEditDemoBtn: Boolean = false,
) {
    /**
     * JsonIgnore is applied to the getter, not a backing field, since this property is computed.
     */
    @get:JsonIgnore
    val firstLine1Item: ControlModeItem
        get() {
            val line1 = initialData?.demoSet?.line1
            // With line1 = [a, b] this returns a; with a null or empty list it returns a default
            // ControlModeItem, never null.
            return if (!line1.isNullOrEmpty()) line1[0] else ControlModeItem()
        }

    @get:JsonIgnore
    val firstLine2Item: ControlModeItem
        get() {
            val line2 = initialData?.demoSet?.line2
            return if (!line2.isNullOrEmpty()) line2[0] else ControlModeItem()
        }

    /**
     * True while any of the two compare panels or the result list is shown.
     */
    val isBusy: Boolean
        get() = (leftRightImageCompareState.show
                || beforeAfterImageCompareState.show
                || generationResultListState.show )

    // 仅按引用判断相等
    override fun equals(other: Any?): Boolean {
        // Equality is by identity, so two copies with identical fields are unequal and any
        // equals-based deduplication treats every copy() as a change.
        return this === other
    }
}
