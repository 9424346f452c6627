/*
 * A ConstraintLayout badge that warns about compliance on a saved image.
 * setDisplayComplianceType() shows or hides the whole view according to SavePageHelper. Tapping
 * the tip icon opens a warning dialog, with repeat taps throttled.
 */
package com.dranonix.art.generator.view.savepage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SaveComplianceBinding
import com.dranonix.art.generator.dialog.ComplianceWarningDialog
import com.dranonix.art.generator.utils.ClickUtils

class SaveDisplayComplianceView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    private val binding = SaveComplianceBinding.inflate(LayoutInflater.from(context), this, true)
    
    init {
        binding.ivComplianceTip.setOnClickListener { view ->
            if (ClickUtils.isThrottledDefault()) {
                return@setOnClickListener
            }

            val dialog = ComplianceWarningDialog(context, 1)
            dialog.show()
        }
    }
    
    fun getBgImageView(): ImageView {
        return binding.ivBg
    }
    
    /**
     * Visibility is set on the inflated root, which is a child of this view rather than the view
     * itself.
     */
    fun setDisplayComplianceType(complianceType: Int) {
        binding.root.visibility = if (SavePageHelper.isComplianceTip(complianceType)) View.VISIBLE else View.GONE
    }
}
