/*
 * Keeps the entry dialog's UI state in a StateFlow and derives the start button from the card
 * count read from BillingManager. register subscribes to EventBus, then loads the count and
 * refreshes pro cards. Each count update recomputes the button, and release must pair with
 * register.
 */
package com.dranonix.art.generator.dialog.faceredraw

import com.dranonix.art.generator.bean.config.dream.DreamImageServerMode
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import event.EmptyMarkerV
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FaceRedrawEnterController(
    private val type: DreamImageServerMode,
) {
    /**
     * Written only here; callers observe it through the read-only state.
     */
    private val mutableState = MutableStateFlow(FaceRedrawEnterUiState(
    ))
    val state: StateFlow<FaceRedrawEnterUiState> = mutableState

    private fun refreshProCards() {
        BillingProCardManager.refreshProCard()
    }

    /**
     * The count and the button are set in two separate updates, so a collector can briefly see the
     * new count with the old button.
     */
    private fun updateCardCount(it: Int) {
        mutableState.update { uiState ->
            uiState.copy(
                cardCount = it
            )
        }

        refreshStartBtn()
    }



    /**
     * Passes false for DialogUiState's first two constructor parameters and leaves every other
     * field unchanged.
     */
    fun resetDialogUiState() {
        mutableState.update { uiState ->
            uiState.copy(
                dialogUiState = uiState.dialogUiState.copy(false, false)
            )
        }
    }

    /**
     * greenrobot EventBus throws if this object is registered twice, so call this once per
     * release.
     */
    fun register() {
        EventBus.getDefault().register(this)

        refreshCardCount()
        refreshProCards()
    }

    /**
     * Without this, EventBus keeps a reference to the controller and keeps delivering events to
     * it.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
    }

    fun refreshCardCount() {
        updateCardCount(BillingManager.getCardCount())
    }

    fun refreshStartBtn() {
        mutableState.update { uiState ->
            val status = when {
                // For example, a count of 0 or -1 picks VIP_NOT_ENOUGH_CARD with the not-enough
                // text, while 3 picks NORMAL.
                uiState.cardCount <= 0 -> {
                    StartBtnState.VIP_NOT_ENOUGH_CARD to Pair(
                        R.string.activity_face_repaint_count_not_enough,
                        R.drawable.face_repaint_start_btn_bg
                    )
                }

                else -> {
                    StartBtnState.NORMAL to Pair(
                        R.string.donepage_faceredrawpop_oneclickredraw,
                        R.drawable.face_repaint_start_btn_bg2
                    )
                }
            }

            uiState.copy(
                startBtnUiState = uiState.startBtnUiState.copy(
                    state = status.first,
                    text = status.second.first,
                    bg = status.second.second
                )
            )
        }
    }

    /**
     * Runs on the main thread for every posted EmptyMarkerV and re-reads the card count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVipState(event: EmptyMarkerV) {
        refreshCardCount()
    }
}
