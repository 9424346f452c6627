/*
 * Finishes itself inside onCreate and works only as a trigger. When the unknown-sources permission
 * state is false, it resets the update download status. If this is the only live activity, it
 * restarts the app from the splash screen. Otherwise it schedules the update tip dialog on
 * whichever activity is current.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dranonix.art.generator.App
import com.dranonix.art.generator.dialog.AppUpdateTipDialog
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.DownloadUpdateAppViewModel
import app.ui.binding.AcceptFuncEmptyBinding
import kotlin.lazy

class AcceptFuncEmptyActivity : AppCompatActivity() {

    val binding by lazy { AcceptFuncEmptyBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.root.setOnClickListener { onRootClick(it) }

        val downloadUpdateAppViewModel = DownloadUpdateAppViewModel.getInstance()
        if (!downloadUpdateAppViewModel.unknownSourcesAllowedState.value) {
            downloadUpdateAppViewModel.resetStatus()
            // A count of 1 means this activity is alone, so there is nothing behind it to show the
            // dialog on.
            if (App.getLiveActivityCount() == 1) {
                startActivity(Intent(this, SplashActivity::class.java))
            } else {
                // The dialog is looked up 200 ms later, after this activity has called finish.
                ThreadUtils.postToMainThreadDelayed({ showUpdateTip() }, 200)
            }
        }

        finish()
    }

    private fun onRootClick(rootView: View) {
        // Rapid taps are dropped; other taps currently do nothing.
        if (ClickUtils.isFastClick()) {
            return
        }

    }

    private fun showUpdateTip() {
        val acceptFuncActivity = App.currentActivity ?: return
        val downloadUpdateAppViewModel = DownloadUpdateAppViewModel.getInstance()
        // Only a download status of 2 triggers onDownloadSuccess before the tip dialog is shown.
        if (downloadUpdateAppViewModel.downloadStatusFlow.value == 2) {
            downloadUpdateAppViewModel.onDownloadSuccess(acceptFuncActivity)
        }
        AppUpdateTipDialog.show(acceptFuncActivity)
    }
}
