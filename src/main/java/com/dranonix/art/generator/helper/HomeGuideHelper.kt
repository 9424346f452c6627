/*
 * Marks the guide as shown, raises the main view model's guide mask, then shows a dialog with the
 * home guide text; closing the dialog in any way lowers the mask.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.files.KvStore
import app.ui.binding.GuideDialogBinding
import com.dranonix.art.generator.cn.R

/**
 * The first-run guide of the home page: once per install, a card that introduces the home
 * features, shown over the guide mask (MainViewModelHolder's guideMaskEvent) until it is closed.
 */
object HomeGuideHelper {
    private const val KEY_SHOWN = "home_guide_shown"

    @JvmStatic
    fun tryShow(activity: Activity) {
        // A finishing or destroyed activity returns before the flag is stored, so a later call can
        // still show the guide.
        if (activity.isFinishing || activity.isDestroyed) return
        if (KvStore.getInstance().getBoolean(KEY_SHOWN)) return
        // The flag is saved before the dialog is built, so the guide is not offered again even if
        // showing it fails.
        KvStore.getInstance().putBoolean(KEY_SHOWN, true)
        val mainVm = MainViewModelHolder.getInstance().getMainViewModel()
        // With no live main view model, no mask is raised and none is cleared on dismiss.
        mainVm?.guideMaskEvent?.value = true
        val dialog = Dialog(activity)
        val binding = GuideDialogBinding.bind(activity.layoutInflater.inflate(R.layout.guide_dialog, null))
        dialog.setContentView(binding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.titleText.setText(R.string.home_guide_title)
        binding.contentText.setText(R.string.home_guide_message)
        binding.guideVideo.visibility = View.GONE
        binding.okButton.setOnClickListener { dialog.dismiss() }
        binding.cancelButton.setOnClickListener { dialog.dismiss() }
        // Both buttons only dismiss, so this listener is the one place the mask is lowered, also
        // when the dialog is cancelled.
        dialog.setOnDismissListener { mainVm?.guideMaskEvent?.value = false }
        dialog.show()
    }
}
