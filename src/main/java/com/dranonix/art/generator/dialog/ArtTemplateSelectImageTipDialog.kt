/*
 * Shows a centred tip popup with a horizontal strip of good example images and a strip of bad
 * ones, chosen by the integer type passed to show. onCreate binds the inflated view, then
 * setupViews wires the clicks, fills both RecyclerViews through ImageAdapter and sets the two
 * message texts. A selector icon starts selected and is toggled by tapping it or its message. Its
 * state when dismiss runs decides whether the per-type disable method on UserPreferenceHelper is
 * called. The meaning of each type value has to stay the same across the image, text and dismiss
 * when blocks.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import kotlin.jvm.JvmStatic
import app.ui.binding.LineartHueSelectMediaTipBinding
import app.ui.binding.ResultDialogBinding

/**
 * hideHint makes the selector and its message invisible but leaves the selector selected, so
 * dismiss still calls the disable method. type picks the images, texts and preference call; types
 * 3 and 4 share images and texts.
 */
class ArtTemplateSelectImageTipDialog(
    context: Context,
    val hideHint: Boolean,
    val type: Int
) :
    CenterPopupView(context) {

    /**
     * Null until onCreate binds it; every access uses a safe call, so setupViews or the listener
     * running earlier would do nothing.
     */
    var r: ResultDialogBinding? = null

    companion object {
        @JvmStatic
        fun show(context: Context, hideHint: Boolean, type: Int) {
            val dialog = ArtTemplateSelectImageTipDialog(context, hideHint, type)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .isDarkTheme(true)
                .hasShadowBg(true)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ai_photo_select_media_tip
    }

    override fun onCreate() {
        super.onCreate()
        r = ResultDialogBinding.bind(this)
        setupViews()
    }

    /**
     * Ignores taps that ClickUtils.isFastClick reports as too quick. Cancel and OK both go through
     * the overridden dismiss, so either one applies the selector choice. Tapping the icon or its
     * message only flips the icon's selected state.
     */
    val onClickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        when (v) {
            r?.cancelIcon -> {
                dismiss()
            }

            r?.okButton -> {
                dismiss()
            }

            r?.selectorIcon, r?.messageText -> {
                r?.selectorIcon?.let { it.isSelected = !it.isSelected }
            }
        }
    }

    fun setupViews() {
        r?.cancelIcon?.setOnClickListener(onClickListener)
        r?.okButton?.setOnClickListener(onClickListener)
        r?.selectorIcon?.setOnClickListener(onClickListener)
        r?.messageText?.setOnClickListener(onClickListener)
        // Starts selected, so closing the dialog without touching the selector still calls the
        // disable method for this type.
        r?.selectorIcon?.isSelected = true
        // isInvisible keeps the space these views take in the layout, so hiding them does not
        // shift the other views.
        r?.selectorIcon?.isInvisible = hideHint
        r?.messageText?.isInvisible = hideHint
        r?.rightRecycler?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The first argument 0 gives every image in this strip the right badge in ImageAdapter. A
        // type outside 0 to 4 falls back to the type 0 images.
        r?.rightRecycler?.adapter = ImageAdapter(
            0,
            when (type) {
                0 -> listOf(
                    R.drawable.pop_art_photography_right_1,
                    R.drawable.pop_art_photography_right_2,
                    R.drawable.pop_art_photography_right_3,
                    R.drawable.pop_art_photography_right_4
                )

                1 -> listOf(
                    R.drawable.pop_ai_bg_right_1,
                    R.drawable.pop_ai_bg_right_2,
                    R.drawable.pop_ai_bg_right_3,
                    R.drawable.pop_ai_bg_right_4,
                )

                2 -> listOf(
                    R.drawable.pop_interior_design_right_1,
                    R.drawable.pop_interior_design_right_2,
                    R.drawable.pop_interior_design_right_3,
                    R.drawable.pop_interior_design_right_4,
                )

                3, 4 -> listOf(
                    R.drawable.pop_example_right_1,
                    R.drawable.pop_example_right_2,
                    R.drawable.pop_example_right_3,
                    R.drawable.pop_example_right_4
                )

                else -> listOf(
                    R.drawable.pop_art_photography_right_1,
                    R.drawable.pop_art_photography_right_2,
                    R.drawable.pop_art_photography_right_3,
                    R.drawable.pop_art_photography_right_4
                )
            }
        )

        r?.wrongRecycler?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // This block has no else branch: for a type outside 0 to 4 both message views keep the
        // text from the layout, while the image lists still fall back to type 0. Types 1 and 2
        // share the background strings.
        when (type) {
            0 -> {
                r?.rightMessageText?.text =
                    context.getString(R.string.dialog_ai_photo_select_image_tip_right_message)
                r?.wrongMessageText?.text =
                    context.getString(R.string.dialog_ai_photo_select_image_tip_wrong_message)
            }

            1 -> {
                r?.rightMessageText?.text = context.getString(R.string.select_image_tip_right_message_bg)
                r?.wrongMessageText?.text = context.getString(R.string.select_image_tip_wrong_message_bg)
            }

            2 -> {
                r?.rightMessageText?.text = context.getString(R.string.select_image_tip_right_message_bg)
                r?.wrongMessageText?.text = context.getString(R.string.select_image_tip_wrong_message_bg)
            }

            3, 4-> {
                r?.rightMessageText?.text = context.getString(R.string.dialog_ai_photo_select_image_tip_right_message)
                r?.wrongMessageText?.text = context.getString(R.string.dialog_ai_photo_select_image_tip_wrong_message)
            }
        }

        // Adapter type 1, or any non-zero value, puts the wrong badge on each image; per type,
        // these lists mirror the choice made for the right strip.
        r?.wrongRecycler?.adapter = ImageAdapter(
            1,
            when (type) {
                0 -> listOf(
                    R.drawable.pop_art_photography_fail_1,
                    R.drawable.pop_art_photography_fail_2,
                    R.drawable.pop_art_photography_fail_3,
                    R.drawable.pop_art_photography_fail_4
                )

                1 -> listOf(
                    R.drawable.pop_ai_bg_fail_1,
                    R.drawable.pop_ai_bg_fail_2,
                    R.drawable.pop_ai_bg_fail_3,
                    R.drawable.pop_ai_bg_fail_4
                )

                2 -> listOf(
                    R.drawable.pop_interior_design_fail_1,
                    R.drawable.pop_interior_design_fail_2,
                    R.drawable.pop_interior_design_fail_3,
                    R.drawable.pop_interior_design_fail_4
                )

                3, 4 -> listOf(
                    R.drawable.pop_example_fail_1,
                    R.drawable.pop_example_fail_2,
                    R.drawable.pop_example_fail_3,
                    R.drawable.pop_example_fail_4
                )

                else -> listOf(
                    R.drawable.pop_art_photography_fail_1,
                    R.drawable.pop_art_photography_fail_2,
                    R.drawable.pop_art_photography_fail_3,
                    R.drawable.pop_art_photography_fail_4
                )
            }
        )
    }

    /**
     * Uses the cached screen width as the popup's maximum width, so the two strips can span the
     * display.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.getScreenWidthCached()
    }

    /**
     * The preference write happens before super.dismiss. For example, type 3 with the selector
     * still selected calls disableArtAiHairSelectMediaTipDialog; a type outside 0 to 4 writes
     * nothing.
     */
    override fun dismiss() {
        if (r?.selectorIcon?.isSelected == true) {
            when (type) {
                0 -> UserPreferenceHelper.disableArtPhotographySelectMediaTipDialog()

                1 -> UserPreferenceHelper.disableArtAiBgSelectMediaTipDialog()

                2 -> UserPreferenceHelper.disableArtAiDesignSelectMediaTipDialog()

                3 -> UserPreferenceHelper.disableArtAiHairSelectMediaTipDialog()

                4 -> UserPreferenceHelper.disableAiPhotoSelectMediaTipDialog()
            }
        }
        super.dismiss()
    }

    /**
     * type 0 shows the right badge and any other value shows the wrong badge; imageList holds
     * drawable resource ids, one item per id.
     */
    internal class ImageAdapter(val type: Int, val imageList: List<Int>) :
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        inner class ImageViewHolder(private val binding: LineartHueSelectMediaTipBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind() {
                // Margins are set on every bind, not only at position 0, because recycled holders
                // keep their old params. The first item gets 18 dp at the start and later items
                // get 0, and each item has 10 dp at the end, so items sit 10 dp apart after an 18
                // dp lead-in. The cast relies on RecyclerView giving its children
                // MarginLayoutParams.
                binding.root.layoutParams = binding.root.layoutParams.apply {
                    (this as ViewGroup.MarginLayoutParams).marginStart =
                        DensityUtils.dpToPx(
                            if (absoluteAdapterPosition == 0) 18f else 0f
                        )
                    marginEnd = DensityUtils.dpToPx(10f)
                }
                binding.ivIcon.setImageResource(
                    if (type == 0) {
                        R.drawable.pop_tta_right
                    } else {
                        R.drawable.pop_tta_wrong
                    }
                )

                // Loads the drawable id at the holder's current adapter position; the position
                // argument of onBindViewHolder is not passed in, so this reads
                // absoluteAdapterPosition instead.
                Glide.with(binding.ivDisplay)
                    .load(imageList[absoluteAdapterPosition])
                    .into(binding.ivDisplay)

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val binding = LineartHueSelectMediaTipBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ImageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bind()

        }

        /**
         * The item count equals the list size, so an empty list gives an empty strip.
         */
        override fun getItemCount(): Int {
            return imageList.size
        }
    }
}
