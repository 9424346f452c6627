/*
 * Shows one extra follow-up option card whose title, message and background image are chosen by an
 * integer type code. The binding is inflated once. Each assignment to type rewrites the two text
 * views and asks Glide to load a bundled drawable into the background image view. Codes other than
 * -4 to -1, 4 and 8 are stored but leave whatever text and image were shown before.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import app.ui.binding.ItemPopupRecreateBinding

class ContinueCreateExtraOptionView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attributes, defStyleAttr) {
    /**
     * Inflated once with attachToParent true, so the card's views become children of this
     * ConstraintLayout and are reused for every type change.
     */
    private val binding = ItemPopupRecreateBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The setter is the only place the content changes. The default 0 matches no branch, so a
     * freshly built card shows the layout's own defaults until type is assigned.
     */
    var type: Int = 0
        set(value) {
            field = value
            // There is no else branch, so an unknown code keeps the previous content instead of
            // clearing it.
            when (value) {
                -1 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title7)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message7)
                    // Glide is scoped to the image view, and a later load into the same view
                    // replaces this request.
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_adjust_bg)
                        .into(binding.ivBg)
                }
                -2 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title8)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message8)
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_onemore_bg)
                        .into(binding.ivBg)
                }
                -3 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title9)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message9)
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_changeimg_bg)
                        .into(binding.ivBg)
                }
                -4 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title10)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message10)
                    // Code -4 differs from -1 only in its strings; both load the same adjust
                    // background.
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_adjust_bg)
                        .into(binding.ivBg)
                }
                4 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title_micro_painting)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message_micro_painting)
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_micro_painting_bg)
                        .into(binding.ivBg)
                }
                // This code shares its strings and drawable with code 8 of
                // ContinueCreateOptionView, but here the drawable fills the background view.
                8 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_more_filters_title)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_more_filters_desc)
                    Glide.with(binding.ivBg)
                        .load(R.drawable.pop_btn_another_filter_bg)
                        .into(binding.ivBg)
                }
            }
        }
}
