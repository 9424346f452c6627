/*
 * Holds the user's cached pro-card and points state and keeps it in step with the server. At
 * start-up, the last saved card snapshot and compensation error are read back from UserInfoStore.
 * After that, two queries (text-art cards and profile cards) each replace proCardInfo through a
 * synchronized refresh. That refresh saves the JSON, tells VipViewModel, and pushes the points to
 * BillingManager on the main thread. Free-card claims, purchases and task cancellation end by
 * merging the returned cards or re-running a card query, so callers see results through
 * VipViewModel and the getters rather than through return values. The getters fall back to
 * defaults whenever no snapshot is loaded.
 */
package com.dranonix.art.generator.billing.manager

import android.text.TextUtils
import androidx.core.util.Consumer
import app.api.ApiClient
import app.api.ApiRequests
import api.ErrCodeMessage
import app.api.ErrMessage
import app.api.ProCardCallback
import app.api.ResponseBase2
import app.api.ServerConfig
import app.api.ServerTimeSync
import app.billing2.BillingCatalog
import app.callback2.ResultCallback
import com.dranonix.art.generator.bean.procard.AddBillingProCardResponseV2
import com.dranonix.art.generator.bean.procard.AddFreeCardResponse
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2
import com.dranonix.art.generator.helper.UserInfoStore
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.request.AddFreeCardRequest
import com.dranonix.art.generator.http.request.PurchaseProCardRequest
import com.dranonix.art.generator.http.request.RecordRefreshVipProcardReq
import com.dranonix.art.generator.manager.ConfigManager
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.VipViewModel
import app.error.ErrorCode
import event.EmptyMarkerV
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.error2.ApiError
import org.json.JSONObject
import typetoken.TypeToken
import app.files.JsonUtils

object BillingProCardManager {

    @JvmField
    val instance = this

    /**
     * Set to true after each successful apply of queried info and back to false by clearProCard;
     * persistSyncFlag writes its value into UserInfoStore's VIP state.
     */
    private var cardsSynced = false
    /**
     * Only ever turns true in this object: it is loaded from the store at start-up and set when a
     * query reports a new user.
     */
    private var isNewUser = false

    /**
     * The shared snapshot read by every getter; each refresh replaces it whole, and it is null
     * until one is restored or queried, and again after clearProCard.
     */
    private var proCardInfo: QueryProCardResponseV2? = null

    private var compensationInfo: ErrMessage? = null

    private var pendingRequestCode = -1

    /**
     * Counts failed points-config attempts for queryTaskConsumeConfigWithRetry; nothing here
     * resets it.
     */
    private val retryCounter = AtomicInteger(0)

    /**
     * Runs on the object's first access, so a cached snapshot is visible to the getters before any
     * network query answers; if parsing gives null, the field stays null.
     */
    init {
        isNewUser = UserInfoStore.isNewBillingUser()
        val json = UserInfoStore.getProCardInfo()
        if (!TextUtils.isEmpty(json)) {
            val info = JsonUtils.fromJson(json, QueryProCardResponseV2::class.java)
            if (info != null) {
                proCardInfo = info
                VipViewModel.getInstance().notifyProCardChanged()
            }
        }
        val errJson = UserInfoStore.getUserErrorMessage()
        if (!TextUtils.isEmpty(errJson)) {
            val errorInfo = JsonUtils.fromJson(errJson, ErrMessage::class.java)
            if (errorInfo != null) {
                compensationInfo = errorInfo
            }
        }
    }

    /**
     * Applies a text-art card query result; a null result changes nothing.
     */
    @Synchronized
    private fun refreshDreamPoints(info: QueryProCardResponseV2?, forceRefresh: Boolean) {
        if (info == null) return
        if (info.isNewUser()) {
            isNewUser = true
            UserInfoStore.setNewBillingUser(true)
        }
        val previousInfo = proCardInfo
        // The VIP-source count is compared only when an earlier snapshot exists and the user has
        // an openId. Example: old count 10 with textArtVipMax 10 and new count 3 means the count
        // moved off a full allotment, so 10 is reported together with the current vipTypeCode.
        if (previousInfo != null && !TextUtils.isEmpty(WxLoginHelper.getInstance().openId)) {
            val newVipCount = info.getTextArtCardCount(QueryProCardResponseV2.CARD_SOURCE_VIP)
            val oldVipCount = previousInfo.getTextArtCardCount(QueryProCardResponseV2.CARD_SOURCE_VIP)
            if (newVipCount != oldVipCount && oldVipCount == previousInfo.textArtVipMax) {
                val req = RecordRefreshVipProcardReq()
                req.count = oldVipCount
                req.vipType = vipTypeCode
                req.uid = WxLoginHelper.getInstance().openId
                ApiRequests.recordRefreshVipProcard(req)
            }
        }
        proCardInfo = info
        // The check-in state and BillingManager update run later on the main thread, outside the
        // lock; the saved JSON and the view-model call below run on the caller's thread and can
        // happen first.
        CoroutineScope(Dispatchers.Main).launch {
            AppConfigManager.getInstance().setCheckInState(if (info.isHasCheckIn) 2 else 1)
            BillingManager.onDreamPointsUpdated(info)
        }
        // Saved so that init can restore the snapshot on the next start.
        UserInfoStore.setProCardInfoChecked(JsonUtils.toJson(proCardInfo))
        VipViewModel.getInstance().onProCardInfoUpdated(forceRefresh)
        persistSyncFlag()
        cardsSynced = true
    }

    /**
     * Same steps as refreshDreamPoints without the VIP-count report, and it hands the points to
     * onProfilePointsUpdated instead.
     */
    @Synchronized
    private fun refreshProfilePoints(info: QueryProCardResponseV2?, forceRefresh: Boolean) {
        if (info == null) return
        if (info.isNewUser()) {
            isNewUser = true
            UserInfoStore.setNewBillingUser(true)
        }
        proCardInfo = info
        CoroutineScope(Dispatchers.Main).launch {
            AppConfigManager.getInstance().setCheckInState(if (info.isHasCheckIn) 2 else 1)
            BillingManager.onProfilePointsUpdated(info)
        }
        UserInfoStore.setProCardInfoChecked(JsonUtils.toJson(proCardInfo))
        VipViewModel.getInstance().onProCardInfoUpdated(forceRefresh)
        persistSyncFlag()
        cardsSynced = true
    }

    @Synchronized
    private fun applyProCardInfoAndSync(info: QueryProCardResponseV2?, forceRefresh: Boolean) {
        // The catalog VIP flag is sampled before and after the update; only a change from false to
        // true triggers one more profile query.
        val previousVipFlag = BillingCatalog.isVip()
        refreshProfilePoints(info, forceRefresh)
        val currentVipFlag = BillingCatalog.isVip()
        if (!previousVipFlag && currentVipFlag) {
            // The follow-up result goes straight to refreshProfilePoints, so it cannot start
            // another re-query.
            ApiRequests.queryProfileProCards { responseV2, _ ->
                refreshProfilePoints(responseV2, true)
            }
        }
    }

    private fun persistSyncFlag() {
        UserInfoStore.updateVipState(cardsSynced)
    }

    /**
     * Text-art card refresh; on success it stores the result through updateProCardInfo and posts
     * EmptyMarkerV before the completion callback.
     */
    private fun fetchProCardAndNotify(completedCallback: Runnable?, errorCallback: Consumer<Int>?) {
        ApiRequests.queryTextArtProCards { resp, err ->
            if (resp != null) {
                updateProCardInfo(resp, true)
                EventBus.getDefault().post(EmptyMarkerV())
                // its callers take the card state on the main thread (they set the screens' LiveData)
                CoroutineScope(Dispatchers.Main).launch { completedCallback?.run() }
            } else {
                // With no error object either, the failure reports the SERVER_BUSY code.
                errorCallback?.accept(err?.resultCode ?: ResponseBase.SERVER_BUSY.resultCode)
            }
        }
        // Started as soon as the request is sent, not after it answers.
        ConfigManager.getInstance().initInBackground()
    }

    /**
     * Profile-card counterpart of fetchProCardAndNotify; here completedCallback runs on whatever
     * thread delivers the response, not on the main thread.
     */
    private fun fetchAndRefreshProCard(completedCallback: Runnable?, errorCallback: Consumer<Int>?) {
        ApiRequests.queryProfileProCards { resp, err ->
            if (resp != null) {
                applyProCardInfoAndSync(resp, true)
                EventBus.getDefault().post(EmptyMarkerV())
                completedCallback?.run()
            } else {
                errorCallback?.accept(err?.resultCode ?: ResponseBase.SERVER_BUSY.resultCode)
            }
        }
        ConfigManager.getInstance().initInBackground()
    }

    private fun fetchPointsConfig(callback: ApiRequests.ResponseCallback<Map<String, Int>>) {
        val baseUrl = ServerConfig.apiBaseUrl
        val url = "/api/aigc/und-app/points/config"
        // Asks for a map of config keys to integer values, sent through the nonce-signed GET.
        ApiClient.getWithNonce(baseUrl, url, PointsConfigCallback(callback))
    }

    private class PointsConfigCallback(
        private val callback: ApiRequests.ResponseCallback<Map<String, Int>>
    ) : ResultCallback {

        override fun onSuccess(response: String) {
            try {
                // Parsing through JSONObject first makes a body that is not a JSON object throw
                // here, so it is reported as NORMAL_ERROR instead of reaching the map parser.
                val json = JSONObject(response).toString()
                val config = JsonUtils.fromJsonType(json, PointsConfigTypeRef())
                // The config is stored before the callback runs, so code reacting to the callback
                // already sees it.
                BillingConfigManager.updateConfig(config)
                callback.onResult(config, null)
            } catch (ex: Exception) {
                callback.onResult(null, ResponseBase(ErrorCode.NORMAL_ERROR.code, ex.message))
            }
        }

        override fun onError(error: ApiError) {
            callback.onResult(null, ResponseBase(ErrorCode.NORMAL_ERROR.code, error.errMsg))
        }

        private class PointsConfigTypeRef : TypeToken<Map<String, Int>>()
    }

    /**
     * Reduces the result to success or failure; the error code and message are dropped.
     */
    fun queryPointsConfig(onSuccess: Runnable? = null, onError: Runnable? = null) {
        fetchPointsConfig { config, _ ->
            if (config != null) {
                onSuccess?.run()
            } else {
                onError?.run()
            }
        }
    }

    // Retries with exponential backoff, at most three times.
    fun queryTaskConsumeConfigWithRetry() {
        // Only the failure path acts; a success just ends the chain.
        queryPointsConfig(null) {
            CoroutineScope(Dispatchers.Main).launch {
                // Trace: first failure sets the counter to 1 and waits 1 s, second to 2 and waits
                // 2 s, third to 3 and waits 4 s, fourth reaches 4 and stops. Success leaves the
                // counter as it is, so later calls share whatever budget is left.
                retryCounter.set(retryCounter.get() + 1)
                if (retryCounter.get() >= 4) {
                    return@launch
                }
                val delayMs = (1 shl (retryCounter.get() - 1)) * 1000L
                delay(delayMs)
                queryTaskConsumeConfigWithRetry()
            }
        }
    }

    /**
     * Cards are replaced only when both a response and a current snapshot exist and the response
     * carries a card list; the view model is notified in every case.
     */
    private fun applyFreeCards(response: AddFreeCardResponse?) {
        response?.let {
            proCardInfo?.let { current ->
                if (it.cards != null) {
                    current.setCards(it.cards)
                }
            }
        }
        VipViewModel.getInstance().notifyProCardChanged()
    }

    private fun submitAddFreeCard(
        request: AddFreeCardRequest,
        onSuccess: Runnable?,
        onFailure: Runnable?,
        completedCallback: Consumer<Int>?
    ) {
        ApiRequests.addFreeCard(request) { response, baseResp ->
            ThreadUtils.runOnBackground(Runnable {
                if (response != null) {
                    if (completedCallback != null && baseResp != null) {
                        completedCallback.accept(baseResp.resultCode)
                    }
                    applyFreeCards(response)
                    // A response with an unsuccessful baseResp runs neither onSuccess nor
                    // onFailure; only completedCallback sees its code.
                    if (baseResp != null && baseResp.isSuccessful) {
                        ThreadUtils.postToMainThread(Runnable {
                            onSuccess?.run()
                        })
                    }
                } else {
                    ThreadUtils.postToMainThread(Runnable {
                        onFailure?.run()
                        if (completedCallback != null && baseResp != null) {
                            completedCallback.accept(baseResp.resultCode)
                        }
                    })
                }
            })
        }
        ConfigManager.getInstance().initInBackground()
    }

    fun queryPointsByType(action: Int, callBack: ProCardCallback) {
        // Passes the action code and callback straight to the check-in request; the result does
        // not touch proCardInfo here.
        ApiRequests.checkIn(action, callBack)
    }

    val isFirstRestored: Boolean
        get() = proCardInfo?.isFirstRestore ?: false

    val isHasCheckIn: Boolean
        get() = proCardInfo?.isHasCheckIn ?: false

    /**
     * When no snapshot is loaded or the server value is zero or below, this getter and the weekly
     * and yearly ones return their fixed defaults.
     */
    val monthlyGiftPoints: Int
        get() {
            val info = proCardInfo
            return if (info != null && info.monthlyVipGift > 0) {
                info.monthlyVipGift
            } else {
                20000
            }
        }

    val weeklyGiftPoints: Int
        get() {
            val info = proCardInfo
            return if (info != null && info.weeklyVipGift > 0) {
                info.weeklyVipGift
            } else {
                5000
            }
        }

    val yearlyGiftPoints: Int
        get() {
            val info = proCardInfo
            return if (info != null && info.yearlyVipGift > 0) {
                info.yearlyVipGift
            } else {
                26000
            }
        }

    val checkInMaxNum: Int
        get() {
            // Logged-out users get 0 even when a snapshot is still cached.
            if (!WxLoginHelper.getInstance().isLoggedIn) return 0
            return proCardInfo?.checkInProCardMaxNum ?: 0
        }

    val currentCheckInCard: Int
        get() {
            if (!WxLoginHelper.getInstance().isLoggedIn) return 0
            return proCardInfo?.currentCheckInProCard ?: 0
        }

    val vipTypeCode: Int
        get() {
            if (TextUtils.isEmpty(WxLoginHelper.getInstance().openId)) {
                return 0
            }
            // Checked in this order, so a user matching several catalog flags gets the first
            // match. Weekly counts only while renewing. Otherwise, an unexpired cached expiry maps
            // to 1.
            return when {
                BillingCatalog.isMonthlyVip() -> 1
                BillingCatalog.isLifetimeVip() -> 5
                BillingCatalog.isYearlyVip() -> 2
                BillingCatalog.isWeeklyVip() && BillingCatalog.isVipRenewing() -> 4
                isVipActiveFor() -> 1
                else -> 0
            }
        }

    fun refreshProCard() {
        refreshProCardWithCallback(null, null)
    }

    fun refreshProCardWithCallback(
        onRefreshSuccess: Runnable?,
        onRefreshFailure: Consumer<Int>?
    ) {
        WxLoginHelper.getInstance().runDirect {
            fetchProCardAndNotify(onRefreshSuccess, onRefreshFailure)
        }
    }

    fun refreshAll() {
        // Starts both card queries independently, without waiting for either.
        refreshProCard()
        refreshOnWorker()
    }

    fun refreshWithCallback(
        onRefreshSuccess: Runnable?,
        onRefreshFailure: Consumer<Int>?
    ) {
        refreshProCardWithCallback(onRefreshSuccess, onRefreshFailure)
        // Both queries get the same callbacks, so success can run twice, or success and failure
        // once each.
        fetchOnWorker(onRefreshSuccess, onRefreshFailure)
    }

    private fun fetchOnWorker(
        onRefreshSuccess: Runnable?,
        onRefreshFailure: Consumer<Int>?
    ) {
        WxLoginHelper.getInstance().runDirect {
            fetchAndRefreshProCard(onRefreshSuccess, onRefreshFailure)
        }
    }

    fun refreshOnWorker() {
        fetchOnWorker(null, null)
    }

    /** Abandons a running task: cancels it on the server, then refreshes the cards it gave back. */
    fun cancelTaskAndAbandon(taskId: String?, onSuccess: Runnable?, onFailure: Runnable?) {
        if (TextUtils.isEmpty(taskId)) {
            onFailure?.run()
            return
        }
        ApiRequests.batchCancelDream(listOf(taskId)) { response, baseResp ->
            if (baseResp != null && baseResp.isSuccessful && response?.cancelResults?.any { it.cancelSuccess } == true) {
                // Only the text-art card query is re-run.
                refreshProCard()
                onSuccess?.run()
            } else {
                onFailure?.run()
            }
        }
    }

    fun isVipActive(): Boolean {
        return isVipActiveFor()
    }

    /**
     * The default argument reads proCardInfo at each call, so a later refresh is reflected without
     * passing it in.
     */
    fun isVipActiveFor(responseV2: QueryProCardResponseV2? = proCardInfo): Boolean {
        if (!WxLoginHelper.getInstance().isLoggedIn) {
            return false
        }
        return getVipExpireTime(responseV2) > System.currentTimeMillis()
    }

    @Synchronized
    fun updateProCardInfo(info: QueryProCardResponseV2?, forceRefresh: Boolean) {
        val previousVipFlag = BillingCatalog.isVip()
        refreshDreamPoints(info, forceRefresh)
        val currentVipFlag = BillingCatalog.isVip()
        if (!previousVipFlag && currentVipFlag) {
            ApiRequests.queryTextArtProCards { responseV2, _ ->
                refreshDreamPoints(responseV2, true)
            }
        }
    }

    /**
     * With no info or a non-positive expiry the current time is returned; isVipActiveFor reads
     * the clock after it, so that time is never ahead and the check yields false.
     */
    fun getVipExpireTime(proCardInfo: QueryProCardResponseV2?): Long {
        var expireTime = System.currentTimeMillis()
        if (proCardInfo != null) {
            expireTime = proCardInfo.vipExpired
        }
        return if (expireTime <= 0L) {
            System.currentTimeMillis()
        } else {
            expireTime
        }
    }

    @Synchronized
    fun saveOldVersionCompensateErr(errorCode: ErrCodeMessage?) {
        if (compensationInfo == null) {
            compensationInfo = ErrMessage()
        }
        compensationInfo?.setOldVersionCompensateErrMessage(errorCode)
        UserInfoStore.setUserErrorMessage(JsonUtils.toJson(compensationInfo))
    }

    @Synchronized
    fun clearProCard() {
        proCardInfo = null
        BillingManager.clearProCardPoints()
        UserInfoStore.setProCardInfoChecked("")
        VipViewModel.getInstance().notifyProCardChanged()
        // 0 marks "no data", unlike the 1 or 2 set by a refresh.
        AppConfigManager.getInstance().setCheckInState(0)
        cardsSynced = false
    }

    fun claimImgDetectCard(
        taskId: String?,
        onSuccess: Runnable?,
        onFailure: Runnable?
    ) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForTaskImgDetect(taskId)
        submitAddFreeCard(request, onSuccess, onFailure, null)
    }

    fun claimWxOrderCard(sku: String, orderId: String) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForWxOrder(sku, orderId)
        submitAddFreeCard(
            request,
            Runnable {
            },
            Runnable {
            },
            Consumer<Int> { result ->
                if (result == null || result != -101) {
                    // Any result code other than -101 writes this marker; the callback fires only
                    // when the server returned a base response.
                    UserInfoStore.setWxJsonStr("s")
                }
            }
        )
    }

    fun claimSurveyCard(surveyId: String, onSuccess: Runnable?, onFailure: Runnable?) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForSurvey(surveyId)
        submitAddFreeCard(request, onSuccess, onFailure, null)
    }

    fun claimCreditsUserCard(
        onSuccess: Runnable?,
        onFailure: Runnable?,
        completedCallback: Consumer<Int>?
    ) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForUpdateCreditsUser()
        submitAddFreeCard(request, onSuccess, onFailure, completedCallback)
    }

    fun compensateOldVersion(completedCallback: Consumer<Int>?) {
        val errorMessage = compensationInfo
        val errCode = errorMessage?.oldVersionCompensateErrMessage?.errCode
        // Skip when an earlier attempt ended with one of these codes
        val shouldSkip = errCode == 1001509 ||
                errCode == 1001508 ||
                errCode == ErrCodeMessage.successCode()
        if (shouldSkip) {
            return
        }
        val request = AddFreeCardRequest.createAddOldVersionCompensateCreditRequest()
        // Every result code is saved, so a later call skips once a listed code has been recorded;
        // any other code lets the next call try again.
        submitAddFreeCard(request, null, null) { resultCode ->
            if (resultCode != null) {
                saveOldVersionCompensateErr(ErrCodeMessage(resultCode))
            }
            completedCallback?.accept(resultCode)
        }
    }

    fun claimOtherBehaviorCard(taskId: String?, onSuccess: Runnable?, onFailure: Runnable?) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForTaskOtherBehavior(taskId)
        submitAddFreeCard(request, onSuccess, onFailure, null)
    }

    fun claimTimeoutTaskCard(taskId: String?, onSuccess: Runnable?, onFailure: Runnable?) {
        val request = AddFreeCardRequest.createAddFreeCardRequestForTaskTimeout(taskId)
        submitAddFreeCard(request, onSuccess, onFailure, null)
    }

    fun purchaseProCard(
        cardType: String?,
        sku: String,
        count: Int,
        gpReceipt: List<GPPurchaseFrontendInfo?>?,
        wxOrderId: String?
    ) {
        // Without an openId the purchase is dropped silently; no callback reports it.
        if (TextUtils.isEmpty(WxLoginHelper.getInstance().openId)) {
            return
        }

        val request = PurchaseProCardRequest()
        request.cardType = cardType
        request.count = count
        request.sku = sku
        request.gpReceipt = gpReceipt
        request.wxOrderId = wxOrderId

        // Outside the domestic region, the receipt list must contain an entry with this sku.
        // Example: sku "a" with receipts for "b" only returns without sending anything.
        if (!RegionUtils.isDomesticRegion()) {
            if (gpReceipt == null) {
                return
            }
            var skuFound = false
            for (item in gpReceipt) {
                if (item != null && sku == item.sku) {
                    skuFound = true
                    break
                }
            }
            if (!skuFound) {
                return
            }
        }

        val callback = PurchaseCallback(request)
        // The catalog's gpSkuSet decides which purchase endpoint receives the request.
        if (BillingCatalog.gpSkuSet.contains(sku)) {
            ApiRequests.purchaseBpCard(request, callback)
        } else {
            ApiRequests.purchaseBcCard(request, callback)
        }
    }

    class PurchaseCallback(
        private val request: PurchaseProCardRequest
    ) : ApiRequests.ResponseCallback<AddBillingProCardResponseV2> {

        override fun onResult(response: AddBillingProCardResponseV2?, baseResp: ResponseBase?) {
            // Cards are re-queried whatever the outcome, even when no base response arrived.
            refreshProCard()
            if (baseResp == null) {
                return
            }
            // Only result codes -10010 and 100 mark the requested sku as handled in the catalog;
            // other codes do nothing further.
            when (baseResp.resultCode) {
                -10010, 100 -> BillingCatalog.handlePurchasedSkus(
                    listOf(request.sku)
                )
                else -> {}
            }
        }
    }

    fun fetchUserIdAndSave() {
        ServerTimeSync.fetch { userId, responseBase ->
            userId?.let {
                // The value the callback names userId is saved as the billing server time, and
                // only when the response equals ResponseBase2.SUCCESS.
                if (responseBase == ResponseBase2.SUCCESS) {
                    try {
                        // A non-numeric value throws here; the error is printed and nothing is
                        // saved.
                        val userIdLong = it.toLong()
                        UserInfoStore.saveBillingServerTime(userIdLong)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
}
