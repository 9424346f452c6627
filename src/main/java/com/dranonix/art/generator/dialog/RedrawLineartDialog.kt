/*
 * Shows a popup that offers two ways to redo a line-art draft: recolour from the original line
 * art, or repeat the draft's task as it was. onCreate binds the layout into r, and then all three
 * buttons share one listener while Glide loads the original line art into the preview. Each redraw
 * button checks the point balance and opens the shop if it is short. Otherwise it builds TaskData,
 * submits it through DreamTaskRunner and closes the popup without waiting. A draft passed to the
 * success callback is opened through AiDreamLaunchHelper, with ads enabled only for users who are
 * not VIP.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.VipViewModel
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.ImageRedrawPopupBinding
import app.generator.task.TaskErrorCode
import app.task5.FeatureType
import com.lxj.xpopup.XPopup
import app.task2.TaskBuilder

class RedrawLineartDialog(
    context: Context,
    val aiDreamDraft: AiDreamDraft
) :
    CenterPopupView(context) {

    /**
     * Null until onCreate binds the layout, which is why every access uses safe calls.
     */
    var r: ImageRedrawPopupBinding? = null

    override fun onCreate() {
        super.onCreate()
        r = ImageRedrawPopupBinding.bind(this@RedrawLineartDialog)
        bindListeners()
    }

    fun bindListeners() {
        r?.ivCancel?.setOnClickListener(onClickListener)
        r?.tvBtnReHue?.setOnClickListener(onClickListener)
        r?.tvBtnRedraw?.setOnClickListener(onClickListener)

        r?.ivDisplay?.let {
            val glide = Glide.with(it)
            glide.load(aiDreamDraft.orignLineart)
                .into(it)
        }
    }

    /**
     * A tap that ClickUtil flags as too fast is dropped before any branch runs.
     */
    val onClickListener = OnClickListener { view ->
        if (ClickUtil.isFastClick()) return@OnClickListener
        if (view == r?.ivCancel) {
            dismiss()
        } else if (view == r?.tvBtnReHue) {
            redraw(true)
        } else if (view == r?.tvBtnRedraw) {
            redraw(false)
        }
    }

    private fun createTaskData(reHue: Boolean): TaskData {
        // Recolouring builds a new redraw task from the original line art, the draft id and its
        // lineartTaskPromptImg2Txt; the plain redraw copies the draft's existing task data with
        // the flag set to true.
        val taskData = if (reHue) {
            TaskBuilder.buildRedrawTask(
                aiDreamDraft.taskDataNotEmpty,
                aiDreamDraft.orignLineart,
                aiDreamDraft.id,
                aiDreamDraft.lineartTaskPromptImg2Txt
            )
        } else {
            TaskBuilder.copyTaskData(aiDreamDraft.taskDataNotEmpty, true)
        }
        return taskData
    }

    private fun redraw(reHue: Boolean) {
        // The recolour path is first checked against the coloring cost alone.
        if (
            reHue &&
            !BillingManager.hasEnoughPoints(
                BillingConfigManager.pointsForTaskType(FeatureType.LINEART_COLORING)
            )
        ) {
            ShopActivity.launchFromContext(context, 0)
            return
        }

        // Both paths must then cover the cost returned for beautify and coloring together, so a
        // recolour that passed the first check can still be sent to the shop here.
        if (
            !BillingManager.hasEnoughPoints(
                BillingConfigManager.pointsForTaskTypes(
                    FeatureType.LINEART_BEAUTIFY,
                    FeatureType.LINEART_COLORING
                )
            )
        ) {
            ShopActivity.launchFromContext(context, 0)
            return
        }

        val taskData = createTaskData(reHue)

        // The first lambda receives the resulting draft and opens it, and the second receives the
        // error code.
        DreamTaskRunner(
            { draft ->
                AiDreamLaunchHelper(context)
                    .setDraft(draft)
                    .setShowAd(!VipViewModel.getInstance().isVipUser())
                    .start()
            },
            { errorCode ->
                onRedrawError(errorCode)
            }
        ).submitTaskDefault(taskData)

        // Dismissed right after submitting, so the runner's callbacks may fire after the popup is
        // gone and should not depend on its views.
        this.dismiss()
    }

    private fun onRedrawError(errorCode: TaskErrorCode?) {
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_lineart_redraw_tip
    }

    override fun getMaxWidth(): Int {
        // Sets the popup's maximum width to the cached screen width.
        return DensityUtils.getScreenWidthCached()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, aiDreamDraft: AiDreamDraft) {
            val dialog = RedrawLineartDialog(context, aiDreamDraft)
            // The popup gets a blurred background and a translucent dark status bar colour, and it
            // is destroyed on dismiss, so each call to show builds a new dialog.
            XPopup.Builder(context)
                .statusBarBgColor(Color.parseColor("#B3000000"))
                .hasBlurBg(true)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show()
        }


    }

}
