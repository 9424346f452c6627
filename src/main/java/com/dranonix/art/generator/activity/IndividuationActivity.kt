/*
 * Shows one consent switch that lives in UserPreferenceHelper rather than in the screen. Each tap
 * flips the stored flag, and then refresh reads it back onto the icon and the row. The view
 * therefore shows what was saved, both when the screen opens and after every toggle.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.binding.IndividuationBinding
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.ClickUtils

/**
 * Personalised-recommendation consent: one switch, stored as the "agree_individuation" preference
 * (UserPreferenceHelper). Opened from the privacy settings and from the agreement flow.
 */
class IndividuationActivity : BaseDialogActivity() {

    private val binding by lazy { IndividuationBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.flSelected.setOnClickListener {
            // When ClickUtils reports a fast repeat, the tap is dropped, so a quick double tap
            // does not flip the flag twice and end where it began.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            UserPreferenceHelper.setIndividuationAgreed(!UserPreferenceHelper.isIndividuationAgreed())
            refresh()
        }
        refresh()
    }

    private fun refresh() {
        binding.ivSelected.isSelected = UserPreferenceHelper.isIndividuationAgreed()
        // The row copies the icon's state, which was just read from the preference.
        binding.flSelected.isSelected = binding.ivSelected.isSelected
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, IndividuationActivity::class.java))
        }
    }
}
