/*
 * Builds the start-button flow shared by AI edit tabs: whether the turbo-queue toggle is shown,
 * how the start button is laid out and labelled, and the chain of gates a tap passes before the
 * subclass's generate runs. The queue choice lives in aiEditViewModel.useTurboQueueLiveData, with
 * true for turbo and false for the free channel; most methods read it with !!, so it must hold a
 * value before any redraw or click. A start tap runs runAfterAdCheck, then handleTaskStart, then
 * submitTask, which leads to the free-channel ad path, a purchase request, or runIfUnlocked and
 * generate. Activity results come back through navigateEvent into onGenerateResult.
 */
package com.dranonix.art.generator.fragment.edit

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.attrs.DebugFlags
import app.billing2.BillingCatalog
import app.ui.binding.TurboCreateBinding
import com.dranonix.art.generator.activity.edit.AIEditActivity
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ChangeQueueTipDialog
import com.dranonix.art.generator.dialog.SubmitTaskLoginTipDialog
import com.dranonix.art.generator.dialog.SwitchToFreeChannelDialog
import com.dranonix.art.generator.helper.RewardAdHelper2
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.FeatureGate
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.ActivityResultData
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.VipViewModel

/**
 * 包含任务提交、加速通道逻辑的 AI 编辑 Fragment 基类。
 *
 * 将各 Tab 的公共任务提交流程、加速通道开关、按钮更新等基础框架抽离于此。
 * 子类需实现 [getBinding]、[generate]、[runAfterAdCheck]、[requestVip]、[requestPurchase]、
 * [getRewardPoints]、[isVipOnly] 等抽象方法。
 */
abstract class BaseGenerateFragment : AIEditBaseFragment() {

    companion object {}

    /**
     * 点击开始按钮后调用，由子类决定何时执行 [runnable]。
     */
    protected abstract fun runAfterAdCheck(runnable: Runnable)

    /**
     * 处理功能需要 VIP 而当前用户不是 VIP 的情况。
     */
    protected abstract fun requestVip()

    /**
     * 处理当前任务需要付费的情况。
     */
    protected abstract fun requestPurchase()

    /**
     * 获取开始按钮区域的绑定对象，可能为 null。
     */
    protected abstract fun getBinding(): TurboCreateBinding?

    /**
     * 开始生成任务。
     */
    protected abstract fun generate()

    /**
     * 返回提交该功能任务需要消耗的奖励点数。
     */
    protected abstract fun getRewardPoints(): Int

    /**
     * 当前功能是否要求 VIP 才能使用。
     */
    protected abstract fun isVipOnly(): Boolean

    /**
     * 提交任务前是否要求登录，默认不要求；为 true 时不显示加速通道。
     */
    protected open fun requiresLogin(): Boolean = false

    /**
     * 当前功能是否允许显示加速通道，默认允许。
     */
    protected open fun supportsTurboQueue(): Boolean = true

    /**
     * 判断是否显示加速按钮。
     *
     * @return true 仅当功能启用、无需登录检查、且功能允许加速时
     */
    private fun isTurboAvailable(): Boolean {
        // A feature that requires login never shows the turbo toggle, whatever the feature gate
        // says.
        return (FeatureGate.isEnabled() && !requiresLogin()) && supportsTurboQueue()
    }

    /**
     * 判断当前任务是否需要付费。
     */
    private fun isPaidRequired(): Boolean {
        val points = getRewardPoints()
        // True exactly when BillingManager.needsRewardPoints returns false for this feature's
        // point cost; updateUi, submitTask and onGenerateResult branch on it.
        return !BillingManager.needsRewardPoints(points)
    }

    /**
     * 获取当前排队的模式，供底层任务系统使用。
     *
     * @return [BillingCatalog.isProVersion] 为 true 时返回 2；否则使用加速通道返回 0，不使用返回 1
     */
    protected open fun getQueueMode(): Int {
        // Example: a non-pro version with turbo selected gives 0, with the free channel gives 1; a
        // pro version gives 2 whatever the toggle holds.
        if (BillingCatalog.isProVersion()) {
            return 2
        }
        val passed = aiEditViewModel.useTurboQueueLiveData.value!!
        return (if (passed) 0 else 1)
    }

    private val clickListener = View.OnClickListener { view -> onButtonClick(view) }

    private var lastClickTime: Long = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        observeViewModels()
        observeResults()
    }

    override fun onResume() {
        super.onResume()
        val instance = BillingProCardManager.instance
        instance.refreshProCard()
        // Reward mode is cleared before updateUi, so the redraw starts from the normal button
        // state.
        resetStartButtonState()
        updateUi()
    }

    private fun observeViewModels() {
        val vipLiveData = VipViewModel.getInstance().vipStatus
        // Any change in VIP status or queue choice redraws; with this fragment as owner, delivery
        // stops once it is destroyed.
        vipLiveData.observe(this) { updateUi() }
        aiEditViewModel.useTurboQueueLiveData.observe(this) { updateUi() }
    }

    private fun observeResults() {
        val resultLiveData = aiEditViewModel.navigateEvent
        // Every tab fragment observes the same navigateEvent; onGenerateResult filters by the
        // selected tab, so only one reacts.
        resultLiveData.observe(this) { resultData -> onGenerateResult(resultData) }
    }

    private fun onButtonClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A click within 300 ms of the previous one is dropped but still moves lastClickTime, so
        // taps every 200 ms are all ignored after the first.
        if (currentTime - lastClickTime < 300) {
            lastClickTime = currentTime
            return
        }
        lastClickTime = currentTime
        val binding = getBinding() ?: return
        if (view == binding.clTurbo) {
            toggleTurboQueue()
        } else if (view == binding.rlBtnCreate) {
            onStartClicked()
        }
    }

    /**
     * 根据加速通道状态更新生成按钮的外观。
     */
    private fun updateStartButton() {
        val binding = getBinding()
        if (binding == null) {
            return
        }
        // Listeners are attached again on every update, so a binding created since the last update
        // still gets them.
        binding.clTurbo.setOnClickListener(clickListener)
        binding.rlBtnCreate.setOnClickListener(clickListener)

        if (isTurboAvailable()) {
            binding.clTurbo.visibility = View.VISIBLE
            val layoutParams = binding.rlBtnCreate.layoutParams
            // The button shares its row with the toggle: with a 1080 px screen and dpToPx(103f)
            // giving 309 px, it is 771 px wide.
            layoutParams.width = DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(103f)
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.marginStart = DensityUtils.dpToPx(18f)
                // A subject of 0 removes the centering rule that the non-turbo branch adds.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
            }
            val isPassed = aiEditViewModel.useTurboQueueLiveData.value!!
            // Turbo selected gives the highlighted icon, a gradient label, the reward points and
            // an unlocked button; the free channel gives black text, the watch label and a locked
            // button.
            if (isPassed) {
                binding.ivTurbo.setImageResource(R.drawable.edit_third_icon_flash)
                TextViewUtil.applyDefaultGradient(binding.tvTurbo)
                binding.tvTurbo.invalidate()
                binding.rlBtnCreate.setUseRewardPoints(getRewardPoints())
                binding.rlBtnCreate.setText(getString(R.string.start_drawing))
                binding.rlBtnCreate.unlock()
            } else {
                binding.ivTurbo.setImageResource(R.drawable.edit_third_icon_flash_s)
                TextViewUtil.applyGradient(binding.tvTurbo, Color.BLACK, Color.BLACK)
                binding.tvTurbo.invalidate()
                binding.rlBtnCreate.setText(getString(R.string.Artwork_templates_page_watch))
                binding.rlBtnCreate.lock()
            }
        } else {
            binding.clTurbo.visibility = View.GONE
            val layoutParams = binding.rlBtnCreate.layoutParams
            layoutParams.width = DensityUtils.dpToPx(300f)
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.marginStart = DensityUtils.dpToPx(55f)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            binding.rlBtnCreate.setUseRewardPoints(getRewardPoints())
            binding.rlBtnCreate.setText(getString(R.string.start_drawing))
            binding.rlBtnCreate.unlock()
        }
        // Runs after both branches, so for a non-VIP user on a VIP-only feature the need-VIP label
        // replaces any text set above, while lock state and points stay as set.
        if (isVipOnly() && !VipViewModel.getInstance().isVipUser()) {
            binding.rlBtnCreate.setText(getString(R.string.Artwork_templates_page_need_vip))
        }
    }

    private fun toggleTurboQueue() {
        val isLoggedIn = WxLoginHelper.getInstance().isLoggedIn()
        // When logged out, the activity keeps a callback that re-enters this method, so the toggle
        // is retried later rather than applied now.
        if (!isLoggedIn) {
            val ctx = context
            if (ctx is AIEditActivity) {
                ctx.setLoginCallback(Runnable { retryToggleTurbo() })
            }
            aiEditViewModel.styleChanged.setValue(true)
        } else {
            // With the tip dialog suppressed the choice flips at once; otherwise the dialog starts
            // from the current choice and its callback stores whatever is picked.
            if (UserPreferenceHelper.isChangeQueueTipDialogHidden()) {
                val passed = aiEditViewModel.useTurboQueueLiveData.value!!
                aiEditViewModel.useTurboQueueLiveData.setValue(!passed)
                return
            }
            val ctx = context ?: return
            ChangeQueueTipDialog.show(ctx, aiEditViewModel.useTurboQueueLiveData.value!!, object : ChangeQueueTipDialog.Callback2 {
                override fun onTurboChanged(flag: Boolean) {
                    aiEditViewModel.useTurboQueueLiveData.setValue(flag)
                }
            })
        }
    }

    private fun retryToggleTurbo() {
        toggleTurboQueue()
    }

    private fun onStartClicked() {
        runAfterAdCheck(Runnable { handleTaskStart() })
    }

    private fun handleTaskStart() {
        // Debug builds call generate directly and skip every login, VIP, queue, payment and rule
        // check.
        if (DebugFlags.isDebug) {
            generate()
        } else {
            submitTask()
        }
    }

    private fun submitTask() {
        // Gates run in order and the first that fails returns: login if required, VIP for VIP-only
        // features, the free-channel path, payment, then runIfUnlocked.
        val loginRequired = requiresLogin()
        if (loginRequired) {
            val isLoggedIn = WxLoginHelper.getInstance().isLoggedIn()
            if (!isLoggedIn) {
                WxLoginHelper.getInstance().checkLoginOrDialog(getActivity())
                return
            }
        }

        if (isVipOnly()) {
            val isVip = VipViewModel.getInstance().isVipUser()
            if (!isVip) {
                requestVip()
                return
            }
        }

        val turboAvailable = isTurboAvailable()
        if (turboAvailable) {
            val passed = aiEditViewModel.useTurboQueueLiveData.value!!
            // The free-channel branch always returns, so payment is not checked for it; a full
            // free queue only shows a toast, and a logged-out user sees a login tip whose cancel
            // still runs the ad path.
            if (!passed) {
                val canSubmit = ProjectManager.getInstance().canSubmitNewTask()
                if (!canSubmit) {
                    ToastUtils.showResToast(R.string.free_channel_task_num_limited)
                } else {
                    val runAd = Runnable { watchAdThenSubmit() }
                    if (!WxLoginHelper.getInstance().isLoggedIn()) {
                        val ctx = getContext()
                        if (ctx != null) {
                            SubmitTaskLoginTipDialog.show(ctx, LoginTipCallback(runAd, this))
                        }
                    } else {
                        runAd.run()
                    }
                }
                return
            }
        }

        val paidRequired = isPaidRequired()
        if (paidRequired) {
            // After the purchase request, the free-channel tip is raised only when
            // freeChannelTimes is exactly 1; null, 0 or 2 returns without it.
            requestPurchase()
            val times = AppConfigManager.getInstance().freeChannelTimes.value
            if (times == null || times != 1) {
                return
            }
            AppConfigManager.getInstance().freeChannelTip.setValue(true)
            return
        }

        runIfUnlocked(Runnable { retrySubmit() })
    }

    /**
     * 可观看激励广告时，切换到免费通道并提交任务。
     */
    private fun watchAdThenSubmit() {
        // Only checks that a reward ad can be shown; if so, onAdDone runs immediately.
        runIfAdAvailable(Runnable { onAdDone() })
    }

    private fun onAdDone() {
        // Forces the free channel before the rule checks, which may end in the verification flow
        // or the rules page instead of generating.
        aiEditViewModel.useTurboQueueLiveData.setValue(false)
        runIfUnlocked(Runnable { onAdCompletedRetry() })
    }

    private fun onAdCompletedRetry() {
        // Set false again just before generate, so the task uses the free channel even if the
        // choice changed while the checks ran.
        aiEditViewModel.useTurboQueueLiveData.setValue(false)
        generate()
    }

    private fun retrySubmit() {
        generate()
    }

    private fun runIfAdAvailable(runnable: Runnable?) {
        val canShow = RewardAdHelper2.canShowRewardAd()
        if (canShow) {
            runnable?.run()
        } else {
            ToastUtils.showResToast(R.string.no_more_ad_for_free_cannel)
        }
    }

    /**
     * 处理 Activity 返回结果。
     *
     * @param resultData 包含请求码、结果码及返回数据
     */
    protected open fun onGenerateResult(resultData: ActivityResultData) {
        val tabMatch = isCurrentTab()
        if (!tabMatch) {
            return
        }
        val resultCode = resultData.resultCode
        val requestCode = resultData.requestCode

        // A cancelled request 202 with turbo selected, a reward ad available and payment required
        // offers a switch to the free channel; the RESULT_OK check below then returns.
        if (resultCode == Activity.RESULT_CANCELED &&
            requestCode == 202 &&
            isTurboAvailable()) {

            val passed = aiEditViewModel.useTurboQueueLiveData.value!!
            if (passed) {
                val adAvailable = RewardAdHelper2.canShowRewardAd()
                if (adAvailable) {
                    val paidRequired = isPaidRequired()
                    if (paidRequired) {
                        val ctx = getContext()
                        if (ctx != null) {
                            SwitchToFreeChannelDialog.show(ctx, Runnable { onFreeChannelSwitched() })
                        }
                    }
                }
            }
        }

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        val data = resultData.data
        // Request 1 goes to WxLoginHelper, whose callback refreshes the button; request 5001
        // generates only when the agreement extra is true, without repeating submitTask's gates.
        if (requestCode == 1) {
            WxLoginHelper.getInstance().handleWxShareResult(1, data, Runnable { onActivityResultOk() })
        } else if (requestCode == 5001) {
            val extra = data?.getBooleanExtra("agreement", false) ?: false
            if (extra) {
                generate()
            }
        }
    }

    /**
     * 切换到免费通道后重新执行任务。
     */
    private fun onFreeChannelSwitched() {
        aiEditViewModel.useTurboQueueLiveData.setValue(false)
        runIfUnlocked(Runnable { retryGenerate() })
    }

    private fun retryGenerate() {
        aiEditViewModel.useTurboQueueLiveData.setValue(false)
        generate()
    }

    private fun onActivityResultOk() {
        // Posting defers the refresh to the main thread's queue; refreshIfAttached checks the
        // selected tab again when it runs.
        ThreadUtils.postToMainThread(Runnable { refreshIfAttached() })
    }

    private fun refreshIfAttached() {
        val tabMatch = isCurrentTab()
        // This returns when this fragment is not the current tab, so only the current tab
        // refreshes its button.
        if (!tabMatch) {
            return
        }
        val isLoggedIn = WxLoginHelper.getInstance().isLoggedIn()
        if (isLoggedIn) {
            updateStartButton()
        }
    }

    /**
     * 更新 VIP 标志、按钮状态的通用 UI 方法。
     */
    protected open fun updateUi() {
        // The VIP badge shows when a non-VIP user is on a VIP-only feature, or when turbo is
        // selected and payment is required; a VIP user on the free channel sees none.
        var showVip = false
        val vipOnly = isVipOnly()
        if (vipOnly) {
            val isVip = VipViewModel.getInstance().isVipUser()
            if (!isVip) {
                showVip = true
            }
        }
        if (!showVip) {
            val passed = aiEditViewModel.useTurboQueueLiveData.value!!
            if (passed) {
                val paidRequired = isPaidRequired()
                if (paidRequired) {
                    showVip = true
                }
            }
        }
        val binding = getBinding()
        if (binding != null) {
            binding.ivVip.visibility = if (showVip) View.VISIBLE else View.INVISIBLE
        }
        updateStartButton()
    }

    /**
     * 在页面恢复时重置开始按钮的状态。
     */
    private fun resetStartButtonState() {
        val binding = getBinding()
        if (binding != null) {
            binding.rlBtnCreate.setRewardMode(false)
        }
    }

    /**
     * 提交任务前登录提示对话框的回调。
     */
    class LoginTipCallback(
        private val runnable: Runnable,
        private val fragment: BaseGenerateFragment
    ) : SubmitTaskLoginTipDialog.Callback2 {

        override fun onLogin() {
            // Choosing login sets styleChanged and does not run the stored ad action.
            fragment.aiEditViewModel.styleChanged.setValue(true)
        }

        override fun onCancel() {
            // Cancelling the login tip still runs the free-channel ad path, so login is optional
            // here.
            runnable.run()
        }
    }
}
