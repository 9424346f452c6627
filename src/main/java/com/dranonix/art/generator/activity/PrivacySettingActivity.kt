/*
 * Shows a privacy settings screen whose rows lead to back navigation, two further settings
 * activities and a revocation popup. The view binding is inflated lazily and set as content in
 * onCreate, and only then are the row listeners attached, so every handler acts on an inflated
 * layout.
 */
package com.dranonix.art.generator.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dranonix.art.generator.dialog.PopupRevocationPrivacyPolicy
import com.dranonix.art.generator.utils.ClickUtils
import app.ui.binding.PrivacySettingBinding

class PrivacySettingActivity : BaseDialogActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate; later accesses reuse
     * that same instance.
     */
    private val binding by lazy {
        PrivacySettingBinding.inflate(layoutInflater)
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras, so it reads no input from the caller.
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must follow setContentView so the listeners bind to the views actually shown.
        setClickListeners()
    }

    private fun setClickListeners(){
        binding.apply {
            backButton.setOnClickListener {onBackClick(it)}
            personalizedContentLayout.setOnClickListener { onIndividuationClick(it) }
            personalCollectionLayout.setOnClickListener { onPersonalCollectionClick(it) }
            revocationPrivacyPolicyLayout.setOnClickListener { onRevocationClick(it) }
        }
    }

    // Each handler ignores the click while the fast-click guard is active.
    private fun onBackClick(v: View){
        if (ClickUtils.isFastClick()){
            return
        }
        onBackPressed()
    }

    private fun onIndividuationClick(v: View){
        if (ClickUtils.isFastClick()){
            return
        }
        // This activity is not finished, so returning from the opened screen lands back here.
        IndividuationActivity.start(this)
    }

    private fun onPersonalCollectionClick(v: View){
        if (ClickUtils.isFastClick()){
            return
        }
        PersonalCollectionActivity.start(this)
    }

    private fun onRevocationClick(v: View){
        if (ClickUtils.isFastClick()){
            return
        }
        PopupRevocationPrivacyPolicy.show(this)
    }
}
