/*
 * Defines the closed set of user actions that an MVI view model receives as intents, through the
 * UiIntent type nested in MVIBaseViewModel's companion. Actions without data are singleton
 * objects, so every send of one is the same instance. Actions with data are data classes, compared
 * by value. Because the hierarchy is sealed, a when over UserIntent can be exhaustive without an
 * else branch. Most payload fields are nullable, so handlers must cope with null.
 */
package com.dranonix.art.generator.bean.inpaintedit

import com.dranonix.art.generator.activity.enterActivityHelper.QuadeVelEnterParam
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel

sealed class UserIntent : MVIBaseViewModel.Companion.UiIntent {

    /**
     * recordToUnRe defaults to true, so a caller opts out only by passing false; both style
     * selection intents carry the same flag and default.
     */
    data class InputCustomPromptIntent(
        val prompt: String?,
        val recordToUnRe: Boolean = true
    ) : UserIntent()

    data class InitializeIntent(
        val recreateData: QuadeVelEnterParam?
    ) : UserIntent()

    data class KeyboardStateChangeIntent(
        val keyboardShowing: Boolean = false
    ) : UserIntent()

    object UndoPromptIntent : UserIntent()

    object RedoPromptIntent : UserIntent()

    object RefreshRedoUndoIntent : UserIntent()

    object ClickBtnCustomPromptIntent : UserIntent()

    object ClickBtnKeyboardIntent : UserIntent()

    object ShowColorPickerIntent : UserIntent()

    data class ChangeHairColorIntent(
        val color: Int
    ) : UserIntent()

    data class SelectHistoryTabIntent(
        val historyPromptTab: Int
    ) : UserIntent()

    data class SelectQuadeVelStyleItemByIdIntent(
        val quadeVelStyleEffectId: String?,
        val recordToUnRe: Boolean = true
    ) : UserIntent()

    data class SelectQuadeVelStyleItemIntent(
        val quadeVelStyleItem: QuadeVelStyleItem?,
        val recordToUnRe: Boolean = true
    ) : UserIntent()

    data class CheckIfNeedCancelQuadeVelStyleItemSelectIntent(
        val curPrompt: String?
    ) : UserIntent()

    data class RefreshSelectedPresetItemAfterPromptInputIntent(
        val customPrompt: String?
    ) : UserIntent()

    object QuitGeneralEditPromptInputStateIntent : UserIntent()

    data class ClickBtnHistoryPromptIntent(
        val curPrompt: String?
    ) : UserIntent()

    object HidePromptUtilIntent : UserIntent()

    data class AddPromptIntent(
        val prompt: String?
    ) : UserIntent()

    data class UploadImageIntent(
        val uploadImagePath: String?
    ) : UserIntent()

    object SwitchFreeChannelIntent : UserIntent()

    /**
     * selectedFunc is a nullable Set, so a handler can receive null as well as an empty set, and
     * the two are different values.
     */
    data class ReceiveImageResultIntent(
        val userPath: String?,
        val maskPath: String?,
        val selectedFunc: Set<Int>?
    ) : UserIntent()

    /**
     * Both fields are nullable function values; the checker takes a maximum VIP level and a coin
     * cost and returns a Boolean. Data class equality compares these lambdas by reference.
     */
    data class CheckTaskParamsIntent(
        val successCb: Runnable?,
        val showNoticeBoardChecker: (
            (maxVipLevel: Int, costCoins: Int) -> Boolean
        )?
    ) : UserIntent()

    data class ClickBtnFavorBookIntent(
        val curPrompt: String?
    ) : UserIntent()

    data class SubmitTaskIntent(
        val taskDataConsumer: ((TaskData) -> Unit)?
    ) : UserIntent()

    data class ShowInpaintPromptInputViewIntent(
        val show: Boolean = false
    ) : UserIntent()

    data class SelectInpaintPromptStyleIntent(
        val promptStyleItemId: String?
    ) : UserIntent()

    data class ShowPix2PixMaskTipDialogIntent(
        val quadeVelStyleItemList: QuadeVelStyleItemList
    ) : UserIntent()

    /**
     * Data class equals and hashCode compare the xy array by reference, not by its contents, so
     * two intents with equal coordinates in separate arrays are not equal.
     */
    data class ShowFavorTipDialogIntent(
        val height: Int,
        val xy: IntArray
    ) : UserIntent()

    data class SelectInpaintModeIntent(
        val inpaintMode: String?
    ) : UserIntent()
}
