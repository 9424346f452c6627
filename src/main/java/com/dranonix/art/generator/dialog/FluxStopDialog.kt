/*
 * Shows a one-time full-screen notice whose description replaces "F.1" with the configured default
 * style id. `shouldShow()` requires a text-to-image scene, no stored shown-key and a false
 * `FLUX_1` grayscale check. `onCreate()` writes the key, so once the popup has been created,
 * `shouldShow()` returns false. Back press and outside touch are disabled, so only the close
 * button dismisses it.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.view.View
import app.files.KvStore
import app.ui.binding.TipDialogBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class FluxStopDialog(context: Context) : CenterPopupView(context) {

    /**
     * Bound lazily on first access in `initViews()`, after `super.onCreate()` has inflated the
     * layout.
     */
    private val binding by lazy { TipDialogBinding.bind(this) }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_flux_stop
    }

    /**
     * The shown-key is written at creation, before the user closes the popup.
     */
    override fun onCreate() {
        super.onCreate()
        initViews()
        // 标记已经弹出过
        KvStore.getInstance().putBoolean(HAS_SHOWN_FLUX_STOP_DIALOG_KEY, true)
    }

    private fun initViews() {
        binding.closeButton.setOnClickListener { view: View -> onCloseClick(view) }
        // Every occurrence of "F.1" in the string resource is replaced, not only the first.
        binding.descriptionView.text = context.getString(R.string.flux_stop_desc).replace("F.1", ConfigManager2.getInstance().defaultStyleId)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        private const val HAS_SHOWN_FLUX_STOP_DIALOG_KEY = "has_shown_flux_stop_dialog"

        @JvmStatic
        fun shouldShow(): Boolean {
            // Checks run left to right and stop at the first false result.
            return ProjectManager.getInstance().hasTextToImageScene() && !hasShownBefore() && !GrayscaleFeature.FLUX_1.judge()
        }

        @JvmStatic
        fun show(context: Context) {
            val dialog = FluxStopDialog(context)
            XPopup.Builder(context)
                .hasStatusBar(true)
                .hasNavigationBar(true)
                .hasStatusBarShadow(false)
                .isLightStatusBar(false)
                .maxWidth(DensityUtils.getScreenWidthCached() + DensityUtils.dp2px(40f))
                .popupWidth(DensityUtils.getScreenWidthCached() + DensityUtils.dp2px(40f))
                .maxHeight(DensityUtils.getScreenHeight())
                .popupHeight(DensityUtils.getScreenHeight())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
        }

        /**
         * Tests only that the key exists, so any stored value, including false, counts as shown.
         */
        private fun hasShownBefore(): Boolean {
            return KvStore.getInstance().contains(HAS_SHOWN_FLUX_STOP_DIALOG_KEY)
        }
    }
}
