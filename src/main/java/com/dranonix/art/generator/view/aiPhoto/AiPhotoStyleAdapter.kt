/*
 * Shows a list of half-width AI photo style cards with one blank row after them. Taps on a card go
 * either to the shared AiProfileViewModel2 or to AiProfileDisplayActivity. Each card reads two
 * sets from the view model when it is bound: selectedStyleIds drives the selection mark and
 * styleOrder drives the created overlay. The adapter observes selectedStyleIds and redraws every
 * row on each change, so selections toggled through the view model show up at once.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.AiProfileDisplayActivity
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.AiProfileViewModel2
import app.ui.binding.AiPhotoStyleItemBinding
import app.ui.binding.RvItemEmptyViewBinding

//style 列表适配器，最后一项为空白占位
@SuppressLint("NotifyDataSetChanged")
class AiPhotoStyleAdapter(
    val context: Context,
    val styles: List<AiProfileStyle>,
    val viewModel: AiProfileViewModel2?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The hosting context must be a LifecycleOwner, such as an activity. Otherwise this cast
     * throws as soon as the init block reads it.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = context as LifecycleOwner

    init {
        // The observer is tied to the context's lifecycle and stops when that lifecycle is
        // destroyed. It redraws everything because any number of styles may change state at once.
        viewModel?.selectedStyleIds?.observe(lifecycleOwner) { notifyDataSetChanged() }
    }

    /**
     * The extra slot holds the blank row. With 4 styles the count is 5, and position 4 is the
     * blank row.
     */
    override fun getItemCount(): Int = styles.size + 1

    /**
     * Layout resource ids serve as view types, and onCreateViewHolder compares against the same
     * id. Only the last position gets the blank row type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            R.layout.rv_item_empty_view
        } else {
            R.layout.rv_item_ai_photo_style
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StyleViewHolder -> holder.bind()
            is EmptyViewHolder -> holder.bind()
        }
    }

    /**
     * Any view type other than the blank row id builds a style card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.rv_item_empty_view) {
            val binding = RvItemEmptyViewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            EmptyViewHolder(
                binding.root
            )
        } else {
            val binding = AiPhotoStyleItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            StyleViewHolder(binding)
        }
    }

    inner class StyleViewHolder(private val binding: AiPhotoStyleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            //item view样式及宽高间距适配
            val params = binding.root.layoutParams as RecyclerView.LayoutParams
            // The screen width minus 48dp is split into two cards. On a 1080px screen at density
            // 3: (1080 - 144) / 2 = 468px wide, and 468 / 0.75 = 624 plus 90 gives 714px high.
            val cardWidth = (DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(48f)) / 2
            val cardHeight = (cardWidth / 0.75f).toInt() + DensityUtils.dp2px(30f)
            params.width = cardWidth
            params.height = cardHeight
            params.marginStart = DensityUtils.dp2px(8f)
            params.marginEnd = DensityUtils.dp2px(8f)
            params.bottomMargin = DensityUtils.dp2px(12f)
            binding.rootLayout.layoutParams = params

            val layoutParams = binding.ivImage.layoutParams
            layoutParams.width = cardWidth
            // The image keeps the card width. Its height is the same width / 0.75 value, so the
            // extra 30dp of the card is left for the title below it.
            layoutParams.height = (cardWidth / 0.75f).toInt()
            binding.ivImage.layoutParams = layoutParams

            //style item 实体
            val style = styles[absoluteAdapterPosition]
            //item content
            binding.tvTitle.text =
                style.name.getName(itemView.context.getString(R.string.language_key))
            // A missing view model or an unset value gives an empty set, so no card shows as
            // selected.
            val selectedIds = viewModel?.selectedStyleIds?.value ?: hashSetOf()
            //已选择
            binding.selectView.visibility =
                if (selectedIds.contains(style.styleId)) View.VISIBLE else View.INVISIBLE
            //header img
            Glide.with(binding.ivImage).load(style.getImageThumbUrl(style.thumbnail))
                .into(binding.ivImage)

            //已创作
            val stylesCreatedSet = viewModel?.styleOrder?.value ?: hashSetOf()
            // Styles listed in styleOrder get the created overlay. Their row click is ignored in
            // onStyleClick.
            binding.rlCreated.visibility =
                if (stylesCreatedSet.contains(style.styleId)) View.VISIBLE else View.INVISIBLE
            //重新设置
            binding.rlCreated.setOnClickListener { onResetClick(it) }
            //选择
            binding.rootLayout.setOnClickListener {
                // This passes the set as read at bind time, not a fresh read at click time.
                onStyleClick(
                    stylesCreatedSet, style, it
                )
            }
            //图标预览
            binding.ivIconHint.setOnClickListener { onPreviewClick(style, it) }
        }

        //选择模板
        private fun onStyleClick(
            stylesCreatedSet: Collection<String>,
            photoStyle: AiProfileStyle,
            view: View
        ) {
            // Throttled repeat taps are dropped before any state is checked.
            if (ClickUtils.isThrottledDefault()) return
            if (stylesCreatedSet.contains(photoStyle.styleId)) {
                return
            }
            // With no view model this is false. The else branch then calls toggleStyle on a null
            // view model, so the tap does nothing.
            val canSelect = viewModel?.canSelectStyle(photoStyle.styleId) ?: false
            if (canSelect && !UserPreferenceHelper.isAutoShowAiPhotoStyleDisplay()) {
                // When the style can be selected and auto display is off, the display activity
                // opens with false instead of toggling. The toggle happens directly only in the
                // other cases.
                AiProfileDisplayActivity.start(
                    this@AiPhotoStyleAdapter.context,
                    photoStyle,
                    false
                )
            } else {
                this@AiPhotoStyleAdapter.viewModel?.toggleStyle(photoStyle.styleId)
            }
        }

        //预览
        private fun onPreviewClick(photoStyle: AiProfileStyle, view: View) {
            if (ClickUtils.isThrottledDefault()) return
            // Preview always opens the display activity with true, whether or not the style is
            // selected or created.
            AiProfileDisplayActivity.start(
                this@AiPhotoStyleAdapter.context,
                photoStyle,
                true
            )
        }

        //重新选择
        private fun onResetClick(view: View) {
            if (ClickUtils.isThrottledDefault()) return
            // Tapping the created overlay only writes 0 to errorCodeEvent. Whatever follows is
            // left to that event's observers.
            this@AiPhotoStyleAdapter.viewModel?.errorCodeEvent?.setValue(0)
        }
    }

    /**
     * The holder for the trailing blank row has nothing to bind.
     */
    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
        }
    }
}
