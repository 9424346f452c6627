/*
 * Invites eligible users to take a survey and claim a reward card, driven by a four-value state
 * field. shouldShow decides eligibility from privacy status, a shown-once flag, survey readiness,
 * the first install version and the user's project history. show opens a popup that neither back
 * nor outside touch closes. Tapping done in state 0 launches the survey. A result of 1 or 2 moves
 * to state 1 and calls BillingProCardManager.claimSurveyCard, whose callbacks set state 2
 * (success) or 3 (failure). Every state change goes through updateUi, which restyles the same
 * views. Destroying the popup records it as shown, so shouldShow returns false afterwards.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.ads3.AdConfigManager
import app.ui.binding.LoadingDialogBinding2
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.PrivacyUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.lxj.xpopup.core.CenterPopupView
import app.task5.FeatureType
import survey.UserResearchManager as SurveyGate
import com.lxj.xpopup.XPopup
import survey.UserResearchManager

class PopupSurveyTip(context: Context) : CenterPopupView(context) {

    private val binding by lazy { LoadingDialogBinding2.bind(this) }

    // 0：初始 1：领取中 2：领取成功 3：领取失败
    private var state = 0

    companion object {
        @JvmStatic
        fun shouldShow(): Boolean {
            if (PrivacyUtil.isPrivacyBlocked()) {
                return false
            }
            if (UserPreferenceHelper.isSdxlSurveyTipShown()) {
                return false
            }
            if (!SurveyGate.getInstance().isSurveyReady()) {
                return false
            }

            // Users whose first installed version number is 105 or higher never qualify.
            if (AdConfigManager.getInstance().firstInstallVersion >= 105) {
                return false
            }
            val projectInfos = ProjectManager.getInstance().projectInfos
            // At least nine projects are needed, because more than eight must qualify. Projects
            // are counted once each: one whose scene list contains SDXL_TXT_TO_IMG counts as SDXL
            // even if it also contains TXT_TO_IMG. A TXT_TO_IMG project only counts when
            // beforePath is empty. Scene IDs are compared to enum ordinals, so reordering
            // FeatureType changes which projects match. For example, with 12 projects where the
            // ninth qualifying one is found and both kinds have been seen, the method returns true
            // at that point.
            if (projectInfos != null && projectInfos.size > 8) {
                var hasTxt2Img = false
                var hasSdxl = false
                var count = 0
                for (projectInfo in projectInfos) {
                    if (projectInfo.sceneIdList != null && projectInfo.sceneIdList.contains(
                            FeatureType.SDXL_TXT_TO_IMG.ordinal
                        )
                    ) {
                        hasSdxl = true
                        count++
                    } else if (projectInfo.sceneIdList != null && projectInfo.sceneIdList.contains(
                            FeatureType.TXT_TO_IMG.ordinal
                        ) && TextUtils.isEmpty(projectInfo.beforePath)
                    ) {
                        hasTxt2Img = true
                        count++
                    }

                    if (count > 8 && hasSdxl && hasTxt2Img) {
                        return true
                    }
                }
            }
            return false
        }

        // 显示Popup
        @JvmStatic
        fun show(context: Context) {
            // With back and outside-touch dismissal off, the popup closes only through the cancel
            // icon or the done button in state 2.
            XPopup.Builder(context)
                .enableDrag(true)
                .hasShadowBg(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(PopupSurveyTip(context))
                .show()
        }
    }

    override fun onCreate() {
        super.onCreate()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tip is marked as shown whatever the outcome, even if the user cancels before the
        // survey starts.
        UserPreferenceHelper.markSdxlSurveyTipShown()
    }


    override fun getImplLayoutId() = R.layout.popup_survey_tip
    private fun initListeners() {
        binding.ivCancel.setOnClickListener(clickListener)
        binding.tvBtnDone.setOnClickListener(clickListener)
        updateUi()
    }

    private val clickListener =
        View.OnClickListener { v -> onButtonClick(v) }

    private fun onButtonClick(v: View?) {
        if (ClickUtil.isFastClick()) return
        if (v == binding.ivCancel) {
            // Cancel is ignored while a claim is in flight (state 1), so the popup stays up until
            // a claim callback updates it.
            if (state == 1) return
            dismiss()
        } else if (v == binding.tvBtnDone) {
            when (state) {
                0 -> {
                    // If the survey is not ready or there is no host activity, the tap does
                    // nothing and the state stays 0.
                    if (SurveyGate.getInstance().isSurveyReady() && activity != null) {
                        SurveyGate.getInstance().showSurvey(activity, true,
                            ::onAuthResult,
                            ::onRetryResult)
                    }
                }
                1 -> return
                2 -> dismiss()
                // A retry after failure calls claimSurveyCard again directly without reopening the
                // survey.
                3 -> startSurvey()
            }
        }
    }

    private fun onAuthResult(they: Boolean?){}

    private fun onRetryResult(they: Int?) {
        // Only results 1 and 2 start the claim. Any other value, including null, leaves the popup
        // in state 0.
        if (they == 1 || they == 2) {
            state = 1
            updateUi()
            startSurvey()
        }
    }

    /**
     * Each branch changes only the views it names; state 1 shows the loading overlay and leaves
     * the current text and margins in place. For example, after a failure sets the message top
     * margin to 110, a retry passes through state 1 with that margin and only success resets it to
     * 130.
     */
    private fun updateUi(){
        when(state){

            3-> {
                binding.flLoading.visibility = View.GONE
                binding.ivTitle.setImageResource(R.drawable.pop_inset_fail)
                val params = binding.tvMessage.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = DensityUtils.dp(110f)
                binding.tvMessage.layoutParams = params
                binding.tvMessage.text = context.getString(R.string.popup_survey_tip_message3)
                binding.tvBtnDone.text = context.getString(R.string.popup_survey_tip_retry)
            }
            0-> {
                binding.flLoading.visibility = View.GONE
                TextViewUtil.setHighlightedText(binding.tvMessage, context.getString(R.string.popup_survey_tip_message1),
                    context.getString(R.string.popup_survey_tip_message1_key),Color.parseColor("#99A7F5"))
            }
            1-> {
                binding.flLoading.visibility = View.VISIBLE
                // The loading animation is reloaded each time state 1 is entered, and the linear
                // interpolator keeps its rate constant.
                val loadingAnimation: Animation =
                    AnimationUtils.loadAnimation(context, R.anim.loading)
                loadingAnimation.setInterpolator(LinearInterpolator())
                binding.ivLoading.startAnimation(loadingAnimation)
            }
            2-> {
                binding.flLoading.visibility = View.GONE
                binding.ivTitle.setImageResource(R.drawable.pop_inset_success)
                val params = binding.tvMessage.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = DensityUtils.dp(130f)
                binding.tvMessage.layoutParams = params
                TextViewUtil.setHighlightedText(binding.tvMessage, context.getString(R.string.popup_survey_tip_message2),
                    context.getString(R.string.popup_survey_tip_message2_key), Color.parseColor("#99A7F5")
                )
                binding.tvBtnDone.text = context.getString(R.string.popup_survey_tip_done)
            }
        }
    }

    private fun startSurvey() {
        // The state is set to claiming before the claim call, so a callback arriving during or
        // after the call always overwrites it with 2 or 3.
        state = 1
        updateUi()
        // The survey sid from UserResearchManager is sent with the claim. A retry reads it again
        // here.
        val sidString = UserResearchManager.getInstance().sidString
        BillingProCardManager.claimSurveyCard(sidString, ::onSurveySuccess, ::onSurveyFailure)
    }

    private fun onSurveySuccess() {
        state = 2
        updateUi()
    }

    private fun onSurveyFailure() {
        state = 3
        updateUi()
    }
}
