/*
 * Gives each AI edit tab fragment the three view models it shares with its host activity, a way to
 * tell whether it is the selected tab, and a gate that runs an action only after phone
 * verification and agreement to the usage rules. Subclasses wrap actions in runIfUnlocked. While
 * verification is pending, the action goes to the verification flow, which re-enters runIfUnlocked
 * when it finishes. The fragment is also its own IViewModelProvider, acting as lifecycle owner and
 * holding a fragment-scoped ViewModelProvider.
 */
package com.dranonix.art.generator.fragment.edit

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dranonix.art.generator.activity.UseSpecificationsActivity
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.vm.AIEditPromptViewModel
import com.dranonix.art.generator.vm.AiEditViewModel
import com.dranonix.art.generator.vm.TaskStateViewModel
import callback.ResultCallback
import host.IViewModelProvider
import phoneverify.PhoneVerifyManager

/**
 * AI Edit 模块的基类 Fragment。
 *
 * 为所有 AI 编辑功能的 Tab Fragment 提供：
 * - Activity 级共享 ViewModel 的访问
 * - Fragment 生命周期状态跟踪
 * - 手机验证与使用规范流程校验
 *
 * @see BaseGenerateFragment 增加任务提交与队列管理能力的子类
 */
open class AIEditBaseFragment : Fragment(), IViewModelProvider {

    companion object {

        /** 判断触摸点是否落在 [view] 的可见区域内。 */
        @JvmStatic
        fun isTouchInside(view: View, ev: MotionEvent): Boolean {
            // Compares the event's raw screen coordinates with the view's rectangle in global
            // coordinates, so the parent that got the touch does not matter; a point exactly on
            // the right or bottom edge counts as outside, because Rect.contains excludes those
            // edges.
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            return rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
        }
    }

    /**
     * Set from the activity's ViewModelProvider in onCreate, so every tab fragment of the same
     * activity shares these instances; reading any of the three before onCreate throws, since they
     * are lateinit.
     */
    protected lateinit var aiEditViewModel: AiEditViewModel

    protected lateinit var epViewModel: AIEditPromptViewModel

    protected lateinit var generateViewModel: TaskStateViewModel

    private var isResumed = false

    /**
     * Scoped to this fragment, unlike the activity-scoped view models, and handed out through
     * getRequestState.
     */
    private val viewModelStoreLazy = Lazy<ViewModelProvider> {
        ViewModelProvider(this)
    }

    /**
     * 返回标识当前 Fragment 所属 AI 编辑 Tab 的类型。
     * 默认为 [AIEditTabType.TXT_TO_IMAGE]。
     */
    protected open val tabType: AIEditTabType
        get() = AIEditTabType.TXT_TO_IMAGE

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun getRequestState(): Lazy<ViewModelProvider> = viewModelStoreLazy

    /**
     * 判断 Fragment 是否已连接到 Host 且未脱离。
     */
    fun isFragmentActive(): Boolean {
        return !isDetached && isAdded
    }

    /**
     * 检查当前选中的 AI 编辑 Tab 是否等于此 Fragment 的 Tab 类型。
     * 用于防止隐藏 Tab 响应 ViewModel 变化。
     */
    protected fun isCurrentTab(): Boolean {
        // Identity comparison against the selected tab; a null selection never matches, so the
        // fragment then counts as hidden.
        return aiEditViewModel.editTabType.value === tabType
    }

    /** 将手机验证流程回调的标志写入 ViewModel。 */
    private fun postLoadingFlag(loading: Boolean) {
        aiEditViewModel.showEditHint.value = loading
    }

    /** 将手机验证流程中的待执行操作存入 ViewModel。 */
    private fun postPendingRunnable(runnable: Runnable?) {
        aiEditViewModel.postRunnable.value = runnable
    }

    /** 手机验证流程完成后，重新经过校验再执行最终操作。 */
    private fun runFinish(finishRun: Runnable) {
        // Goes back through runIfUnlocked instead of calling finishRun directly, so the usage-rule
        // checks still apply after verification.
        runIfUnlocked(finishRun)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val vmOwner = requireActivity()
        aiEditViewModel = ViewModelProvider(vmOwner).get(AiEditViewModel::class.java)
        generateViewModel = ViewModelProvider(vmOwner).get(TaskStateViewModel::class.java)
        epViewModel = ViewModelProvider(vmOwner).get(AIEditPromptViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isAdded
        isResumed = true
    }

    /**
     * 在满足校验要求后执行 [finishRun]。
     *
     * 流程为：
     * 1. 需要手机验证 -- 执行验证流程
     * 2. 已验证但未同意使用规范 -- 跳转使用规范页面
     * 3. 非海外地区且未同意使用规范 -- 跳转使用规范页面
     * 4. 顺利通过则执行 [finishRun]
     */
    open fun runIfUnlocked(finishRun: Runnable) {
        // The first check that applies ends the call: pending verification, then a verified user
        // who has not agreed, then a non-overseas user who has not agreed. An overseas, unverified
        // user who has not agreed passes all three, and finishRun runs at once.
        if (PhoneVerifyManager.getInstance().shouldVerifyPhone()) {
            val booleanCallback = ResultCallback<Boolean> { flag -> postLoadingFlag(flag) }
            val runnableCallback = ResultCallback<Runnable> { runnable -> postPendingRunnable(runnable) }
            PhoneVerifyManager.getInstance().checkPhoneVerifyFlow(
                activity,
                { runFinish(finishRun) },
                runnableCallback,
                booleanCallback
            )
            return
        }
        if (PhoneVerifyManager.getInstance().isVerified() &&
            !UserPreferenceHelper.isSpecificationAgreed()
        ) {
            // finishRun is not passed on here, so this call ends without running it.
            UseSpecificationsActivity.startForResult(activity)
            return
        }
        if (!RegionUtils.isOverseas() &&
            !UserPreferenceHelper.isSpecificationAgreed()
        ) {
            UseSpecificationsActivity.startForResult(activity)
            return
        }
        finishRun.run()
    }

    /**
     * 展示临时通知对话框，返回是否已展示。
     */
    open fun showQuotaDialog(isPix2Pix: Boolean): Boolean {
        // Returns false when the manager has no dialog for this context; otherwise it attaches a
        // listener and returns true, and a later dismiss sets cancelEvent on the shared view
        // model.
        val manager = ProvisionalNoticeManager.instance
        val dialog = manager.getNoticeDialog(requireContext())
        if (dialog == null) {
            return false
        }
        dialog.setListener(object : ProvisionalNoticeDialog.ProvisionalNoticeListener {

            override fun onConfirm() {
            }

            override fun onDismiss() {
                aiEditViewModel.cancelEvent.value = true
            }
        })
        return true
    }
}
