/*
 * Shows a spinning loading indicator and a percentage while a draft upgrade runs. The caller
 * pushes values through updateProgress, which works as soon as the dialog is constructed because
 * the binding is inflated then rather than in onCreate. Fifteen seconds after initViews runs, a
 * delayed post reveals the cancel button. Tapping that button only reports onCancel to the
 * callback and leaves dismissing the dialog to the caller.
 */
package com.dranonix.art.generator.dialog.upgrade

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.ui.binding.DraftUpgradeProcessDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog

class DraftUpgradeProcessDialog(
    private val context: Context,
    private val callback: ProcessCancelCallback?
) : BaseDialog(context) {

    // 取消回调接口
    interface ProcessCancelCallback {
        fun onCancel()
    }
    private val binding = DraftUpgradeProcessDialogBinding.inflate(layoutInflater)

    private fun initViews() {
        // 开始 loading 动画
        val animation = AnimationUtils.loadAnimation(context, R.anim.loading)
        animation.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(animation)
        // 设置取消按钮监听
        binding.btnCancel.setOnClickListener { onCancelClick(it) }
        // 15秒后显示取消按钮
        binding.btnCancel.postDelayed({ onTimeout() }, 15000L)
        // 初始化进度
        updateProgress(0f)
    }

    private fun onCancelClick(view: View?) {
        callback?.onCancel()
    }

    private fun onTimeout() {
        // 15秒超时，显示取消按钮
        showCancelButton()
    }

    private fun showCancelButton() {
        binding.btnCancel.visibility = View.VISIBLE
    }

    // 更新进度显示
    fun updateProgress(progress: Float) {
        Log.e("DraftUpgradeProcess", "updateProgress:$progress ")
        // Progress is a fraction: 0.456 times 100 is 45.6, toInt truncates it to 45, and the label
        // ends in "45%".
        binding.tvProgress.text = context.getString(R.string.dialog_draft_upgrade_process_progress) + "${((progress) * 100).toInt()}%"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Log.e("DraftUpgradeProcess", "onCreate: ", )

        initViews()
    }


}
