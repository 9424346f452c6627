/*
 * Shows a centred popup that cannot be closed by back press or outside touch, offering to download
 * the model assets for `type` 0 to 3 and then tracking progress. `show()` builds the popup, logs
 * an analytics event and sets the pending-start flag on the shared `ShareDetectModelViewModel`.
 * After the confirm click, the dialog starts the download through `CreativeTemplateHelper` and
 * reads progress once. Types 0 and 1 skip the download and go straight to 100 when already ready.
 * The `downloadStateUpdates` observer then re-reads progress on every state change. Each progress
 * value is animated from the last shown percent, and an animation that ends at 100 while showing
 * dismisses the dialog and runs `downloadFinishRunnable`.
 */
package com.dranonix.art.generator.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import analytics.EventTracker
import app.ui.binding.TitleDownloadBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.CreativeTemplateHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * 创作模型下载弹框
 */
class CreativeDownloadDetectModelDialog(
    context: Context,
    val type: Int, //0:MNN模型A    1:VNN模型  2:MNN模型B
    val downloadFinishRunnable: Runnable
) : CenterPopupView(context) {

    companion object {
        @JvmStatic
        fun show(context: Context, type: Int, downloadFinishRunnable: Runnable) {
            val popup = CreativeDownloadDetectModelDialog(context, type, downloadFinishRunnable)
            // Neither back press nor outside touch dismisses the popup, so it closes only through
            // the later/cancel button or the finish path; `isDestroyOnDismiss` releases it after
            // closing.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .enableDrag(false)
                .asCustom(popup)
                .show()
            // Both the event and the pending-start flag are set right after `show()` on every
            // call, before the user has chosen anything.
            EventTracker.downloadModelDialogPopup()
            //弹出提示弹框后,代表是准备要开始下载模型,设置标志位
            ShareDetectModelViewModel.getInstance().setPendingStart(true)
        }
    }

    /**
     * Null until onCreate() binds the layout, so every view access goes through a null check.
     */
    var r: TitleDownloadBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_creative_download_detect_model
    }

    /**
     * The binding must exist before `initViews()` and the observer run, since both reach the views
     * only through `r`.
     */
    override fun onCreate() {
        super.onCreate()
        r = TitleDownloadBinding.bind(this)
        initViews()
        observeDownloadState()
    }

    /**
     * Kept so that a new progress target can cancel a still-running animation.
     */
    private var animator: ValueAnimator? = null
    /**
     * Last percent written to the label, starting at 0; each new animation begins from here.
     */
    private var percent = 0

    private fun initViews() {
        r?.apply {
            tvBtnLater.setOnClickListener { v -> onCancelClick(v) }
            tvDownloadBtn.setOnClickListener { v -> onConfirmClick(v) }

            //选择的不同模型,所需资源大小有变化 --- 更新显示的大小
            val size = getDownloadSizeText()
            // The size comes from `getDownloadSizeText()` as a two-decimal string, for example
            // "16.50".
            tvDownloadBtn.text = String.format(
                context.getString(R.string.dialog_creative_download_detect_model_message1),
                size
            )
        }
    }

    /**
     * Dismisses without calling `downloadFinishRunnable`.
     */
    private fun onCancelClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        dismiss()
    }

    //是否点击过下载按钮
    private var clicked: Boolean = false

    private fun onConfirmClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        // `clicked` makes the confirm action run at most once and also unlocks observer-driven
        // progress updates.
        if (clicked) return
        clicked = true

        // Sets the label to 0% before any download call, so it shows 0% until the first animation
        // frame.
        showDownloadingState()

        when (type) {
            0 -> {
                //MNN模型A
                if (CreativeTemplateHelper.Companion.getInstance().isMnnReadyA()) {
                    // Already ready: animates from the current percent to 100, and
                    // `onAnimationEnd` then dismisses and runs the finish runnable.
                    setAnimationPercent(100)
                } else {
                    CreativeTemplateHelper.Companion.getInstance().ensureMnnDatModelsB()
                    // Reads progress once right after starting; later values arrive through the
                    // `downloadStateUpdates` observer.
                    updateProgress()
                }
            }

            // When the VNN models are already ready, the text animates straight to 100 and the
            // finish path runs without a download.
            1 -> {
                //VNN模型
                if (!CreativeTemplateHelper.Companion.getInstance().isVnnReady()) {
                    CreativeTemplateHelper.Companion.getInstance().ensureVnnModels()
                    updateProgress()
                } else {
                    setAnimationPercent(100)
                }
            }

            // No readiness shortcut here, so this type always calls the helper and waits for
            // progress.
            2 -> {
                //MNN模型B
                CreativeTemplateHelper.Companion.getInstance().ensureMnnDatModelsC()
                updateProgress()
            }

            3 -> {
                CreativeTemplateHelper.Companion.getInstance().ensureMnnDatModelsA()
                updateProgress()
            }
        }

        // 埋点
        EventTracker.downloadModelDialogClickDownload()
    }

    //显示进入下载状态
    private fun showDownloadingState() {
        r?.apply {
            tvBtnLater.setText(R.string.dialog_creative_download_detect_model_cancel)
            val text = context.getString(R.string.dialog_creative_download_detect_model_message2)
            tvDownloadBtn.text = String.format(text, "0%")
        }
    }

    private fun observeDownloadState() {
        // The popup itself is the lifecycle owner here. Updates are ignored before the download
        // click and while the popup is not showing.
        ShareDetectModelViewModel.Companion.getInstance().downloadStateUpdates.observe(this, Observer {
            //下载状态变化时,已点击下载则刷新进度
            if (isShow() && clicked) {
                updateProgress()
            }
        })
    }

    private fun updateProgress() {
        // Picks the progress getter matching `type`; any other value falls back to the type-0
        // getter.
        val p: Int =
            when(type) {
                0 -> CreativeTemplateHelper.Companion.getInstance().getMnnProgressA()
                1 -> CreativeTemplateHelper.Companion.getInstance().getVnnProgress()
                2 -> CreativeTemplateHelper.Companion.getInstance().getMnnProgressB()
                3 -> CreativeTemplateHelper.Companion.getInstance().getMnnProgressC()
                else -> CreativeTemplateHelper.Companion.getInstance().getMnnProgressA()
            }.toInt()

        // 模型A或VNN模型未就绪时，动画最大只算到99%
        var animationTargetPercent = p
        // For types 0 and 1, a not-ready helper caps the target at 99, so the finish path cannot
        // fire early. For example, p = 100 while `isMnnReadyA()` is false animates only to 99 and
        // waits for a later state update. Types 2 and 3 are not capped.
        if (type == 0 && !CreativeTemplateHelper.Companion.getInstance().isMnnReadyA()) {
            animationTargetPercent = p.coerceAtMost(99)
        } else if (type == 1 && !CreativeTemplateHelper.Companion.getInstance().isVnnReady()) {
            animationTargetPercent = p.coerceAtMost(99)
        }

        setAnimationPercent(animationTargetPercent)
    }

    /**
     * Starts from a base size and adds each asset's size when its detect progress is not exactly
     * 100f, then formats the sum with two decimals.
     */
    private fun getDownloadSizeText(): String {
        val IMAGE_A_SIZE = 16.5f
        val IMAGE_B_SIZE = 2.64f
        val BASE_SO_SIZE = 11.5f

        val VNN_SIZE= 2.02f

        val vnn_face_SIZE1= 2.79f

        val mnn_lama_SIZE = 0.32f
        val mnn_lama0_SIZE = 1.19f

        when (type) {
            0 -> {
                //MNN模型A
                var baseSize = IMAGE_A_SIZE
                // When `isBaseAndMnnReady()` is true, the base drops from 16.5 to 2.64.
                if (ShareDetectModelViewModel.Companion.getInstance().isBaseAndMnnReady()) {
                    baseSize = IMAGE_B_SIZE
                }

                return String.format("%.2f", baseSize)
            }
            1 -> {
                // VNN
                var baseSize: Float
                // Example: `base_so` and `vnn_so` both below 100 gives 14.3 + 2.02 = 16.32, shown
                // as "16.32".
                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("base_so") == 100f){
                    baseSize = 2.8f
                }else{
                    baseSize = 14.3f
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("vnn_so") != 100f){
                    baseSize += VNN_SIZE
                }

                return String.format("%.2f", baseSize)
            }
            2 -> {
                //MNN模型B
                var baseSize = IMAGE_A_SIZE
                if (ShareDetectModelViewModel.Companion.getInstance().isBaseAndMnnReady()) {
                    baseSize = IMAGE_B_SIZE
                }
                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("base_so") != 100f){
                    baseSize += BASE_SO_SIZE
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("vnn_so") != 100f){
                    baseSize += VNN_SIZE
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("c16cda7048908362_271.dat") != 100f){
                    baseSize += mnn_lama0_SIZE
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("face_mobile[1.0.0].vnnmodel") != 100f){
                    baseSize += vnn_face_SIZE1
                }

                return String.format("%.2f", baseSize)
            }
            3 -> {
                // Example with nothing ready: 16.5 + 11.5 + 2.02 + 0.32 = 30.34. With everything
                // ready, only 2.64 remains.
                var baseSize = IMAGE_A_SIZE
                if (ShareDetectModelViewModel.Companion.getInstance().isBaseAndMnnReady()) {
                    baseSize = IMAGE_B_SIZE
                }
                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("base_so") != 100f){
                    baseSize += BASE_SO_SIZE
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("vnn_so") != 100f){
                    baseSize += VNN_SIZE
                }

                if(ShareDetectModelViewModel.Companion.getInstance().getDetectProgress("0eecce2bf2c6cf35_271.dat") != 100f){
                    baseSize += mnn_lama_SIZE
                }
                return String.format("%.2f", baseSize)
            }
            else -> {
                var baseSize = IMAGE_B_SIZE

                return String.format("%.2f", baseSize)
            }
        }
    }

    /**
     * Replaces any running animation with one from the last shown percent to the new target.
     */
    private fun setAnimationPercent(percent: Int) {
        // 停止之前的动画
        animator?.let {
            if (it.isRunning) {
                // On Android, `cancel()` also fires `onAnimationEnd` on the old animator, which
                // rewrites the label at the intermediate percent it had reached.
                it.cancel()
                animator = null
            }
        }

        // `this.percent` is the last shown value and `percent` is the new target.
        animator = ValueAnimator.ofInt(this.percent, percent)
        animator?.apply {
            addUpdateListener { animation: ValueAnimator ->
                this@CreativeDownloadDetectModelDialog.percent = animation.animatedValue as Int
                r?.apply {
                    val text = context.getString(R.string.dialog_creative_download_detect_model_message2)
                    tvDownloadBtn.text =
                        String.format(text, this@CreativeDownloadDetectModelDialog.percent.toString() + "%")
                }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // 强制更新一次文本，确保最终状态
                    r?.apply {
                        val text = context.getString(R.string.dialog_creative_download_detect_model_message2)
                        tvDownloadBtn.text = String.format(text, this@CreativeDownloadDetectModelDialog.percent.toString() + "%")
                    }

                    // Finishes only when the shown value reached exactly 100 and the popup is
                    // still up. Dismissal happens before the runnable runs.
                    if (this@CreativeDownloadDetectModelDialog.percent == 100 && isShow()
                    ) {
                        dismiss()
                        downloadFinishRunnable.run()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            // Duration is 10 ms per percent step, with a minimum of 500 ms. For example, 0 to 100
            // takes 1000 ms, while 40 to 60 (200 ms) or any downward move is raised to 500 ms.
            var diff = percent - this@CreativeDownloadDetectModelDialog.percent
            diff *= 10
            if (diff < 500) {
                diff = 500
            }
            setDuration(diff.toLong())
            start()
        }
    }
}
