/*
 * Popup that shows a style's localized name and a looping carousel of its display images. Every
 * button routes to the one listener the caller supplies. onCreate binds the layout and then calls
 * refreshViews, which wires those listeners and sets visibility from selected. If the host
 * activity's view model already holds this style's id, refreshViews switches the done text to the
 * cancel-selection string. Each carousel page loads its image path through the style's thumbnail
 * URL with Glide. On dismiss, a preference is set to true if the selector view is selected.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.bannerview.BaseViewHolder
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.AIProfileEditActivity
import com.dranonix.art.generator.activity.AiProfileProjectDetailActivity
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.AiProfileViewModel
import com.dranonix.art.generator.vm.AiProfileViewModel2
import com.lxj.xpopup.core.CenterPopupView
import com.zhpan.bannerview.BaseBannerAdapter
import app.ui.binding.CardItemBinding
import app.ui.binding.ImageSelectorBinding

/**
 * 描   述: 选择风格的提示
 */
class AiPhotoChooseStyleTipDialog(context: Context, private val style: AiProfileStyle, onClickListener: View.OnClickListener) : CenterPopupView(context) {

    /**
     * Set only from the constructor; outside code can read it but not replace it.
     */
    var onClickListener: View.OnClickListener? = onClickListener
        private set

    /**
     * Nothing in this class assigns it, so it stays false and refreshViews shows both the selector
     * and the message.
     */
    private var selected = false

    var r : ImageSelectorBinding? = null

    companion object {
        private fun onPageItemClick(view: View, position: Int) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binding must come before refreshViews: before this, r is null and every r?. call does
        // nothing.
        r = ImageSelectorBinding.bind(this)
        refreshViews()
    }

    fun refreshViews() {
        r?.ivCancel?.setOnClickListener(onClickListener)
        r?.ivSelector?.setOnClickListener(onClickListener)
        r?.tvBtnDone?.setOnClickListener(onClickListener)
        r?.tvMessage?.setOnClickListener(onClickListener)
        // Each refresh clears the selector state. dismiss reads that state later, so it only
        // counts if it is toggled after this point.
        r?.ivSelector?.setSelected(false)
        r?.ivSelector?.visibility = if (selected) View.INVISIBLE else View.VISIBLE
        r?.tvMessage?.visibility = if (!selected) View.VISIBLE else View.INVISIBLE
        // The name is looked up with the language_key string resource.
        r?.tvTitle?.text = style.name.getName(context.getString(R.string.language_key))

        if (activity is AIProfileEditActivity) {
            // If the set is null or lacks the style id, the done button keeps the text from the
            // layout.
            val selectedStyles: HashSet<String>? = (activity as AIProfileEditActivity).getViewModelHolder().value.get(AiProfileViewModel2::class.java)
                .selectedStyleIds.value as HashSet<String>?
            if (selectedStyles?.contains(style.styleId) == true) {
                r?.tvBtnDone?.setText(R.string.dialog_ai_photo_select_style_tip_cancel_selector)
            }
        }

        if (activity is AiProfileProjectDetailActivity) {
            val selectedStyles: HashSet<String>? = (activity as AiProfileProjectDetailActivity).getViewModelHolder().value.get(AiProfileViewModel::class.java)
                .selectedStyleIds.value as HashSet<String>?
            if (selectedStyles?.contains(style.styleId) == true) {
                r?.tvBtnDone?.setText(R.string.dialog_ai_photo_select_style_tip_cancel_selector)
            }
        }

        // The carousel loops, auto-scrolls every 3000 ms with a 350 ms scroll, and reveals 35 dp
        // of the neighbouring pages on each side.
        r?.vpDisplay?.let {
            // A null image list becomes empty, so create always gets a non-null list.
            val styleDisplayImgs = style.styleDisplayImgs ?: ArrayList()
            it.setIndicatorVisibility(0).setCanLoop(true).setInterval(3000).setScrollDuration(350)
                .setIndicatorSliderRadius(DensityUtils.dpToPx(2f), DensityUtils.dpToPx(3f))
                .setIndicatorSliderColor(
                    Color.parseColor("#858586"),
                    Color.parseColor("#D2E4F8")
                )
                .setPageStyle(8)
                .setRevealWidth(
                    DensityUtils.dpToPx(35f),
                    DensityUtils.dpToPx(35f)
                )
            // The adapter and callbacks are attached first, and create is called last with the
            // image list.
            it.setAdapter(StyleBannerAdapter())
                .registerOnPageChangeCallback(StyleTipPageChangeListener())
                .setOnPageClickListener { view, position -> onPageItemClick(view, position) }
                .create(styleDisplayImgs)
        }
    }

    override fun dismiss() {
        // The preference is written only when the selector is selected at dismiss time; otherwise
        // it is left untouched.
        if (r?.ivSelector?.isSelected == true) {
            UserPreferenceHelper.setAutoShowAiPhotoStyleDisplay(true)
        }
        super.dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ai_photo_choose_style_tip
    }

    override fun getMaxWidth(): Int {
        // Uses the cached screen width so the popup can span the full screen width.
        return DensityUtils.getScreenWidthCached()
    }


    /**
     * Inner so each page can reach the dialog's style when building its image URL.
     */
    inner class StyleBannerAdapter : BaseBannerAdapter<String>() {
        override fun bindData(
            holder: BaseViewHolder<String?>?,
            imagePath: String?,
            position: Int,
            pageSize: Int
        ) {
            holder?.run {
                // Binds the recycled item view each time data is bound, then loads the thumbnail
                // into its cover.
                val binding = CardItemBinding.bind(holder.itemView)
                Glide.with(binding.ivCover)
                    .load(style.getImageThumbUrl(imagePath))
                    .into(binding.ivCover)
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.vp_item_ai_photo_style_tip
        }
    }

    class StyleTipPageChangeListener : ViewPager2.OnPageChangeCallback() {

    }
}
