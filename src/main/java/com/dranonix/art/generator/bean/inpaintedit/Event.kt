/*
 * Defines the closed set of one-off UI events, each an MVIBaseViewModel UiEvent. Events with no
 * payload are singleton objects. The rest are data classes that carry flags, paths, colors or
 * callbacks (Runnable, Consumer) next to their values.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.graphics.Color
import androidx.core.util.Consumer
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

/**
 * Being sealed, every subtype is declared in this class, so a when over Event can be exhaustive
 * without an else branch.
 */
sealed class Event : MVIBaseViewModel.Companion.UiEvent {
    data class RefreshUndoRedoEvent(
        val enableRedo: Boolean,
        val enableUndo: Boolean
    ) : Event()

    data class ShowCheckParamsDialogEvent(
        val inpaintModeName: String?,
        val imagePath: String?,
        val maskPath: String?,
        val okCb: Runnable?
    ) : Event()

    data class EnterMaskEditEvent(
        val userImagePath: String?,
    ) : Event()

    /**
     * The generated equals and hashCode compare xy by array reference, not by contents, so two
     * events holding equal coordinates in separate arrays are unequal.
     */
    data class ShowFavorTipDialogEvent(
        val prompt: String?,
        val height: Int,
        val xy: IntArray
    ) : Event()

    data class ShowPix2PixMaskTipDialogEvent(
        val quadeVelStyleItemList: QuadeVelStyleItemList
    ) : Event()

    data class ShowUseAutoMaskDialogEvent(
        val ansConsumer: Consumer<Boolean>?,
    ) : Event()

    data class ShowInpaintPromptInputViewEvent(
        val show: Boolean
    ) : Event()

    data class ShowHairDetectWarningDialogEvent(
        val hairErrorCode: Int,
        val continueSubmitCb: Runnable?
    ) : Event()

    /**
     * With no argument, the picker color is white.
     */
    data class ShowColorPickerEvent(
        val color: Int = Color.WHITE
    ) : Event()

    data class ShowLoadingEvent(
        val show: Boolean
    ) : Event()

    object WarnNoFaceEvent : Event()

    object WarnNoPromptEvent : Event()

    object WarnNoImageEvent : Event()

    object QuitGeneralPromptInputStateEvent : Event()

    data class WarnUsePresetInsteadOfCustomPrompt(
        val agreeCb: Runnable?
    ) : Event()

    object WarnChangingInpaintModeEvent : Event()
}
