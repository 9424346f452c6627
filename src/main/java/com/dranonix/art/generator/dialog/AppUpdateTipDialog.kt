/*
 * Shows a centered update prompt that cannot be dismissed by back press or outside taps, and keeps
 * its update button in step with a shared download view model. The view model's
 * unknownSourcesAllowedState flag is set true in beforeShow and false in onDestroy, and show
 * checks it before building a new dialog. When created, the dialog fills its title and message
 * from AppUpdateHelper's appUpdateConfig and starts two collectors that rewrite the button label
 * from the status and progress flows. Both buttons share one listener, which acts on the download
 * status current at tap time.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.AppUpdateHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.DownloadUpdateAppViewModel
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.flow.FlowCollector
import app.ui.binding.UpdateDialogBinding
import com.lxj.xpopup.XPopup

class AppUpdateTipDialog(context: Context) : CenterPopupView(context) {

    private val binding: UpdateDialogBinding by lazy { UpdateDialogBinding.bind(this) }

    companion object {

        @JvmStatic
        fun show(context: Context) {
            val instance = DownloadUpdateAppViewModel.getInstance()

            // While this flag is true, a call returns without creating another dialog.
            if (instance.unknownSourcesAllowedState.value) {
                return
            }

            val popupDialog = AppUpdateTipDialog(context)
            // Only the cancel button closes the popup. isDestroyOnDismiss lets dismissal lead to
            // onDestroy, which clears the flag so a later show can succeed.
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(popupDialog)
                .show()
        }

        // 按钮点击事件处理
        private fun onButtonClick(currentDialog: AppUpdateTipDialog, context: Context, view: View) {
            // Rapid repeated taps are dropped before any status is read.
            if (ClickUtils.isFastClick()) {
                return
            }
            val instance = DownloadUpdateAppViewModel.getInstance()
            when (view) {
                currentDialog.binding.ivBtnCancel -> {
                    currentDialog.dismiss()
                }

                currentDialog.binding.tvBtnUpdate -> {
                    // The action follows the status value at tap time, not the label on screen.
                    // Value 2 calls onDownloadSuccess, 5 opens the app store, and 1 or 4 do
                    // nothing. Any other value, such as 0 or 3, posts a download task.
                    when (instance.downloadStatusFlow.value) {
                        2 -> {
                            instance.onDownloadSuccess(currentDialog.activity)
                        }

                        5 -> {
                            AppUpdateHelper.getInstance().openAppStore(context)
                        }

                        1, 4 -> {
                            // 当前状态下点击无效
                        }

                        else -> {
                            // A download task is posted only when the host activity is a
                            // BaseDialogActivity. Otherwise the tap has no effect.
                            if (currentDialog.activity is BaseDialogActivity) {
                                AppUpdateHelper.getInstance().postDownloadTask(currentDialog.activity as BaseDialogActivity)
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * 统一的按钮点击监听器
     */
    private val clickListener = View.OnClickListener { view ->
        onButtonClick(this@AppUpdateTipDialog, context, view)
    }

    /**
     * 绑定UI组件并设置点击事件
     */
    private fun bindViews() {
        binding.ivBtnCancel.setOnClickListener(clickListener)
        binding.tvBtnUpdate.setOnClickListener(clickListener)

        // If appUpdateConfig is null, the title and message keep the layout's own text.
        val updateConfig = AppUpdateHelper.getInstance().appUpdateConfig
        updateConfig?.let {
            binding.tvTitle.text = String.format(context.getString(R.string.popup_app_update_tip_title), it.version)
            binding.tvMessage.text = it.message?.getName(context.getString(R.string.language_key)).toString()
        }

        observeViewModel()
    }

    /**
     * Turns each status into a button label. Values outside 0 to 5 leave the label unchanged.
     * Status 1 resets the progress text to "0" until progress values arrive.
     */
    private class StatusEmitter(private val dialog: AppUpdateTipDialog) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            when (value) {
                0 -> {
                    dialog.binding.tvBtnUpdate.text = dialog.context.getString(R.string.popup_app_update_tip_btn1)
                }

                3 -> {
                    dialog.binding.tvBtnUpdate.text = dialog.context.getString(R.string.popup_app_update_tip_btn3)
                }

                2 -> {
                    dialog.binding.tvBtnUpdate.text = dialog.context.getString(R.string.popup_app_update_tip_btn2)
                }

                1 -> {
                    dialog.binding.tvBtnUpdate.text = String.format(dialog.context.getString(R.string.popup_app_update_tip_download_progress), "0")
                }

                4 -> {
                    dialog.binding.tvBtnUpdate.text = dialog.context.getString(R.string.popup_app_update_tip_btn4)
                }

                5 -> {
                    dialog.binding.tvBtnUpdate.text = dialog.context.getString(R.string.popup_app_update_tip_btn5)
                }
            }
        }

    }

    private class ProgressEmitter(private val vm: DownloadUpdateAppViewModel, private val dialog: AppUpdateTipDialog) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // Progress is written only while the status is 1, so a late progress value cannot
            // overwrite the label set for another status.
            if (1 == vm.downloadStatusFlow.value) {
                dialog.binding.tvBtnUpdate.text = String.format(dialog.context.getString(R.string.popup_app_update_tip_download_progress), value.toString())
            }
        }
    }

    /**
     * 初始化数据监听
     */
    private fun observeViewModel() {
        val vmInstance = DownloadUpdateAppViewModel.getInstance()
        // Each collect suspends while its flow keeps emitting, so the two flows need separate
        // coroutines. launchWhenStarted pauses them while the lifecycle is below STARTED.
        lifecycleScope.launchWhenStarted {
            vmInstance.downloadStatusFlow.collect(StatusEmitter(this@AppUpdateTipDialog))
        }
        lifecycleScope.launchWhenStarted {
            vmInstance.downloadProgressFlow.collect(ProgressEmitter(vmInstance, this@AppUpdateTipDialog))
        }
    }

    /**
     * 初始化视图并处理更新
     */
    override fun onCreate() {
        super.onCreate()
        bindViews()
        // Called after bindViews, so the listeners and both collectors are already in place.
        AppUpdateHelper.getInstance().handleUpdateAction()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_app_update

    // 记录弹窗显示状态
    override fun beforeShow() {
        super.beforeShow()
        // Raises the flag that makes show return early while this dialog exists.
        DownloadUpdateAppViewModel.getInstance().setUnknownSourcesAllowed(true)
    }

    // 清除弹窗显示状态
    override fun onDestroy() {
        super.onDestroy()
        // Lowering the flag here lets a later show call create a new dialog.
        DownloadUpdateAppViewModel.getInstance().setUnknownSourcesAllowed(false)
    }
}
