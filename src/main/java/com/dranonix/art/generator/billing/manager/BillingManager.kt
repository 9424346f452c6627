package com.dranonix.art.generator.billing.manager

import android.os.Looper
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2
import com.dranonix.art.generator.billing.VipManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The user's points as the server last reported them (BillingProCardManager hands on each card query).
 * Text-art points come in three pools by card source: daily free, VIP gift and bought ("cost" / extra);
 * a task may spend the sum. AI-profile cards are counted apart. Nothing here is paid for locally: the
 * pools only ever hold what the server's answer says, and start at zero.
 */
class BillingManager private constructor() {

    /** One pool of text-art points of a card source. */
    class PointsPool internal constructor(val cardSource: String) {
        internal val live = MutableLiveData(0)

        @Volatile
        private var points = 0

        fun getRestPoints(): Int = points

        fun hasRestPoints(): Boolean = points > 0

        fun observePoints(owner: LifecycleOwner, observer: (Int) -> Unit) {
            live.observe(owner) { observer(it ?: 0) }
        }

        internal fun update(info: QueryProCardResponseV2?) {
            points = info?.getTextArtCardCount(cardSource) ?: 0
            publish(live, points)
        }
    }

    fun observeRewardPoints(owner: LifecycleOwner, observer: Observer<Int>) {
        totalLive.observe(owner, observer)
    }

    companion object {
        @JvmField
        val DREAM_FREE = PointsPool(QueryProCardResponseV2.CARD_SOURCE_FREE)

        @JvmField
        val DREAM_VIP = PointsPool(QueryProCardResponseV2.CARD_SOURCE_VIP)

        @JvmField
        val DREAM_COST = PointsPool(QueryProCardResponseV2.CARD_SOURCE_BUY)

        private val pools = listOf(DREAM_FREE, DREAM_VIP, DREAM_COST)
        private val instance = BillingManager()
        private val totalLive = MutableLiveData(0)
        private val cardLive = MutableLiveData(0)
        private val vipLive = MutableLiveData(false)
        private val restoring = AtomicBoolean(false)

        @Volatile
        private var profileCards = 0

        @Volatile
        private var consumedThisMonth = 0

        private fun <T> publish(live: MutableLiveData<T>, value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) live.value = value else live.postValue(value)
        }

        fun getInstance(): BillingManager = instance

        // ---- what the server reported ----

        /** Text-art card answer: the three pools, the month's use and the VIP state follow it. */
        fun onDreamPointsUpdated(info: QueryProCardResponseV2?) {
            pools.forEach { it.update(info) }
            consumedThisMonth = info?.consumeCountCurrMonth ?: 0
            publish(totalLive, getRestPoints())
            publish(vipLive, isVip())
        }

        /** Profile card answer: the AI-profile cards of every source. */
        fun onProfilePointsUpdated(info: QueryProCardResponseV2?) {
            profileCards = if (info == null) 0 else listOf(
                QueryProCardResponseV2.CARD_SOURCE_FREE,
                QueryProCardResponseV2.CARD_SOURCE_BUY,
                QueryProCardResponseV2.CARD_SOURCE_VIP
            ).sumOf { info.getAiProfileCardCount(it) }
            publish(cardLive, profileCards)
            publish(vipLive, isVip())
        }

        /** Logged out or cleared: everything back to zero. */
        fun clearProCardPoints() {
            onDreamPointsUpdated(null)
            onProfilePointsUpdated(null)
        }

        // ---- points ----

        fun getRestPoints(): Int = pools.sumOf { it.getRestPoints() }

        fun getRestPoint(): Int = getRestPoints()

        val restPoints: Int
            @JvmName("restPointsValue") get() = getRestPoints()

        val totalValue: Int
            get() = getRestPoints()

        fun getPoints(): Int = getRestPoints()

        fun getBalance(): Int = getRestPoints()

        fun getAvailablePoints(): Int = getRestPoints()

        fun getRewardPoints(): Int = getRestPoints()

        fun hasEnoughPoints(points: Int): Boolean = getRestPoints() >= points

        fun hasEnough(points: Int): Boolean = hasEnoughPoints(points)

        fun hasEnoughCard(points: Int): Boolean = hasEnoughPoints(points)

        fun hasEnoughCards(points: Int): Boolean = hasEnoughPoints(points)

        fun isUnlocked(points: Int): Boolean = hasEnoughPoints(points)

        /** True when the points on hand pay for the task; false means it has to be bought. */
        fun needsRewardPoints(points: Int): Boolean = hasEnoughPoints(points)

        /** The VIP mark shows where the points on hand don't pay for the task. */
        fun needVipForPoints(points: Int): Boolean = !hasEnoughPoints(points)

        /**
         * The server withholds a task's points when it is submitted, and takes at most
         * BillingConfigManager.consumeLimit tasks a month: a task is accepted when the points cover it and the
         * month's count is below that limit.
         */
        fun canConsumePoints(points: Int): Boolean =
            hasEnoughPoints(points) && consumedThisMonth < BillingConfigManager.consumeLimit

        fun canConsume(points: Int): Boolean = canConsumePoints(points)

        fun canDeductPoints(points: Int): Boolean = canConsumePoints(points)

        fun canWithhold(points: Int): Boolean = canConsumePoints(points)

        fun isWithholdingAllowed(points: Int): Boolean = canConsumePoints(points)

        fun canAfford(points: Int): Boolean = canConsumePoints(points)

        fun canSubmit(points: Int): Boolean = canConsumePoints(points)

        fun pointsLiveData(): LiveData<Int> = totalLive

        fun getPointsLiveData(): LiveData<Int> = totalLive

        fun getPointsData(): LiveData<Int> = totalLive

        fun getCoinCountLiveData(): LiveData<Int> = totalLive

        fun getCredits(): LiveData<Int> = totalLive

        fun getQuota(): LiveData<Int> = DREAM_FREE.live

        fun costLiveData(): LiveData<Int> = DREAM_COST.live

        fun extraPointsLiveData(): LiveData<Int> = DREAM_COST.live

        /** Points not spent yet: the three pools. */
        fun getUnusedCount(): LiveData<Int> = totalLive

        /** The month's points: those left and those the server counted as spent this month. */
        fun getTotalCount(): Int = getRestPoints() + consumedThisMonth

        // ---- AI-profile cards ----

        fun getCardCount(): Int = profileCards

        fun d(): Int = getCardCount()

        fun getAvailableCardCount(): Int = getCardCount()

        fun getCardCountDisplay(): Int = getCardCount()

        fun getDisplayCardCount(): Int = getCardCount()

        fun getCardCountLiveData(): LiveData<Int> = cardLive

        // ---- VIP and purchases ----

        fun isVip(): Boolean = VipManager.isVip()

        fun isVIP(): Boolean = isVip()

        fun isSubscribed(): Boolean = isVip()

        fun getPurchaseStateLiveData(): LiveData<Boolean> = vipLive

        fun getPurchaseStateData(): LiveData<Boolean> = vipLive

        /** At start: the task prices, then the cards. */
        fun init() {
            BillingProCardManager.queryTaskConsumeConfigWithRetry()
            BillingProCardManager.refreshAll()
        }

        /** The price list of the tasks (points per task type). */
        fun queryProducts() {
            BillingProCardManager.queryPointsConfig()
        }

        /** What the user owns: bought, gift and free cards, from the server. */
        fun queryPurchases() {
            BillingProCardManager.refreshAll()
        }

        fun queryGiftPoints(onSuccess: Runnable?, onFailure: Runnable?) {
            BillingProCardManager.refreshProCardWithCallback(onSuccess) { onFailure?.run() }
        }

        /**
         * Asks the server whether this account's credits were restored yet: onNeeded when not, onDone when they
         * were, onError with the server's code when the query failed.
         */
        fun checkRestore(onNeeded: Runnable?, onDone: Runnable?, onError: Consumer<Int>?) {
            BillingProCardManager.refreshProCardWithCallback({
                if (BillingProCardManager.isFirstRestored) onDone?.run() else onNeeded?.run()
            }, { code -> onError?.accept(code) })
        }

        /** Claims the credits of an earlier account; isRestoring is true until the server answers. */
        fun restore(onSuccess: Runnable?, onFailure: Runnable?) {
            if (!restoring.compareAndSet(false, true)) return
            BillingProCardManager.claimCreditsUserCard({
                restoring.set(false)
                BillingProCardManager.refreshProCard()
                onSuccess?.run()
            }, {
                restoring.set(false)
                onFailure?.run()
            }, { restoring.set(false) })
        }

        fun isRestoring(): Boolean = restoring.get()

        fun checkOldVersionCompensate(completed: Consumer<Int>?) {
            BillingProCardManager.compensateOldVersion(completed)
        }
    }
}
