/*
 * Invites the user to start a draft upgrade and shows an estimated count derived from the project
 * manager's remaining upgrade count. Tapping start dismisses the dialog and then calls onStart on
 * the callback.
 */
package com.dranonix.art.generator.dialog.upgrade

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.binding.DraftUpgradeStartBinding
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.manager.ProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

class DraftUpgradeStartDialog(
    context: Context,
    private val callback: StartCallback?
) : BaseDialog(context) {

    interface StartCallback {
        fun onStart()
    }

    private val binding = DraftUpgradeStartBinding.inflate(layoutInflater)

    private fun initViews() {
        binding.btnStart.setOnClickListener { onStartClick(it) }

        // Runs on the main dispatcher, so the text view is updated on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val remainingUpgradeCount = ProjectManager.getInstance().getRemainingUpgradeCount()
            // Integer math: 1000 remaining gives 15000 / 1000 = 15, while 200 remaining gives 3,
            // which the next line raises to the floor of 5.
            val consumeCount = remainingUpgradeCount * 15 / 1000
            val count = max(consumeCount, 5)


            binding.tvContent.text = context.getString(R.string.dialog_draft_upgrade_start_content).format(count)
        }
    }

    private fun onStartClick(view: View?) {
        dismiss()
        callback?.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

}
