/*
 * Shows one follow-up option card for codes 1 to 8, pairing a title and message string with a
 * preview image. For codes 1 to 7, the setter builds a relative path under thumbnail/other_res,
 * passes it through ServerConfig.getApiUrl and has Glide load the result into the image view. Code
 * 8 loads a bundled drawable instead. The binding is created once at construction, and each
 * assignment to type only overwrites the texts and the image request, so one view can be reused
 * for different options.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.ServerConfig
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import app.ui.binding.ItemPopupContinueCreateBinding
import java.io.File

class ContinueCreateOptionView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attributes, defStyleAttr) {
    /**
     * Attached directly to this layout at construction; every type change reuses these same child
     * views.
     */
    private val binding = ItemPopupContinueCreateBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The default 0 and any code outside 1 to 8 match no branch, leaving earlier text and image in
     * place. The string resource numbers do not follow the code: for example, code 4 uses title6
     * and code 6 uses title1.
     */
    var type: Int = 0
        set(value) {
            field = value
            when (value) {
                1 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title2)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message2)
                    // The pieces are joined with File.separator, which is "/" on Android, giving
                    // thumbnail/other_res/banner_ai_inpainting_2_2.webp. That path is handed to
                    // ServerConfig.getApiUrl, and Glide loads whatever that returns.
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"banner_ai_inpainting_2_2.webp"}"
                    // Glide is bound to the image view, so a later type change that loads into the
                    // same view replaces this request.
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                2 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title3)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message3)
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"pop_btn_face.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                3 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title4)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message4)
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"pop_btn_ai_outpainting.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                4 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title6)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message6)
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"pop_btn_detail.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                5 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title5)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message5)
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"pop_btn_temp.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                6 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_title1)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_message1)
                    // Same path shape as the other branches, written with a literal first segment
                    // instead of an interpolated one.
                    val image = "thumbnail${File.separator}${"other_res"}${File.separator}${"banner_home_funciton_video_generator.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                7 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_ai_remove_title)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_ai_remove_desc)
                    val image = "${"thumbnail"}${File.separator}${"other_res"}${File.separator}${"banner_home_function_ai_remove.webp"}"
                    Glide.with(binding.ivFuncImage)
                        .load(ServerConfig.getApiUrl(image))
                        .into(binding.ivFuncImage)
                }
                8 -> {
                    binding.tvFuncName.setText(R.string.continue_create_option_more_filters_title)
                    binding.tvFuncMessage.setText(R.string.continue_create_option_more_filters_desc)
                    // The only branch that builds no server path: it loads the packaged drawable,
                    // the same one the extra-option card uses for its code 8.
                    Glide.with(binding.ivFuncImage)
                        .load(R.drawable.pop_btn_another_filter_bg)
                        .into(binding.ivFuncImage)
                }
            }
        }
}
