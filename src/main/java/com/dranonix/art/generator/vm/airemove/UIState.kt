/*
 * Groups the whole AI remove screen state: button visibility, save enablement, the brushing flag
 * and the nested function area, points cost, undo/redo, intensity bar, image and parameter
 * description states.
 */
package com.dranonix.art.generator.vm.airemove

import android.graphics.RectF
import com.dranonix.art.generator.view.airemove.AIRemoveEditImageView

/**
 * Each default argument, including RectF(), is evaluated anew for every instance built without it.
 */
data class UIState(
    val showUploadImageBtn: Boolean = true,
    val showReplaceImageBtn: Boolean = false,
    val showCompareBtn: Boolean = false,
    val enableSave: Boolean = false,
    val funcAreaState: FuncAreaState = FuncAreaState(),
    val pointsCostState: PointsCostState = PointsCostState(),
    val undoRedoState: UndoRedoState = UndoRedoState(),
    val intensityBarState: IntensityBarState = IntensityBarState(),
    val imageState: AIRemoveEditImageView.Companion.Params = AIRemoveEditImageView.Companion.Params(),
    val imageNormalizedRectInViewport: RectF = RectF(),
    val paramsDescState: ParamsDescState = ParamsDescState(),
    val refreshCode: Int = 0,
    val isBrushing: Boolean = false // 是否正在使用笔刷
) {
    /**
     * Returns imageState.hasImagePath(), so a default Params() decides the initial answer.
     */
    fun isImageStateFlagSet(): Boolean {
        return imageState.hasImagePath()
    }
}
