/*
 * Shows a centered loading popup that makes sure a resource file exists at localPath before
 * running downloadFinishRun. onCreate starts a spinning icon, wires the cancel text, and then
 * checks for the file on IO. If the file is present, the callback runs and the popup closes at
 * once; otherwise the file is downloaded from downloadUrl. On SUCCESS the callback runs and the
 * popup closes, and on FAIL a network-error toast appears and the popup closes without running it.
 * Cancelling or touching outside closes the popup, and any download result that arrives after that
 * is ignored.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.LoadingMessageBinding
import com.lxj.xpopup.XPopup
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 启动前下载资源 */
class PopupDownloadResource(context: Context,
      private val downloadUrl: String,
      private val localPath: String,
      private val downloadFinishRun:()->Unit) : CenterPopupView(context) {

    /**
     * Bound lazily to this popup's view the first time initView uses it.
     */
    val r by lazy { LoadingMessageBinding.bind(this) }

    companion object {
        @JvmStatic
        fun show(context: Context,downloadUrl: String,
                localPath: String, downloadFinishRun:()->Unit) {
            val popupWindow = PopupDownloadResource(context,downloadUrl,localPath,downloadFinishRun)
            XPopup.Builder(context)
              .isDestroyOnDismiss(false) //对于只使用一次的弹窗，推荐设置这个
              .hasShadowBg(false)
              .dismissOnTouchOutside(true)
              .asCustom(popupWindow)
              .show()
        }
    }

    private fun downloadRes(){
        lifecycleScope.launchWhenStarted {
            // Only the existence check runs on IO, and the callback and dismiss that follow run
            // back in the scope.
            val exists = withContext(Dispatchers.IO) {
                File(localPath).exists()
            }
            if (exists){
                downloadFinishRun()
                dismiss()
            }else{
                DownloadHelper.getInstance().enqueue2(downloadUrl, downloadUrl, localPath) { _, _, _, it ->
                    if (isShow) {
                        if (it == DownloadState.SUCCESS) {
                            // Relaunching in lifecycleScope runs the callback and dismiss there,
                            // deferred until STARTED.
                            lifecycleScope.launchWhenStarted {
                                downloadFinishRun()
                                dismiss()
                            }
                        }else if (it == DownloadState.FAIL){
                            lifecycleScope.launchWhenStarted {
                                ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
                                dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        val mLoadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading)
        // A linear interpolator keeps the spin at a constant rate.
        mLoadingAnimation.interpolator = LinearInterpolator()
        r.loadingIcon.startAnimation(mLoadingAnimation)
        r.cancelText.setOnClickListener { v: View -> onCloseClick(v) }
    }

    private fun onCloseClick(v: View) {
        if (ClickUtils.isFastClick()) return
        // The only branch is else, so every view passed in closes the popup.
        when (v) {
            else -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        initView()
        downloadRes()
    }

    override fun getImplLayoutId() = R.layout.popup_download_resource

}
