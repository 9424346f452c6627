/*
 * Shows a list of creative-template static tags whose selection, text rendering and thumbnails
 * follow CreativeTemplateViewModel. setTags replaces the whole list, and onBindViewHolder hands
 * each tag to its holder's bind. bind records the tag as boundTag, renders a text layer for TEXT
 * tags, loads the thumbnail and sets the selection overlays. Each holder observes the ViewModel's
 * selectedTagId, textEditEvent and imageChangedEvent against the host activity's lifecycle, and
 * refreshes only its own boundTag. The context must be a ViewModelActivity that is also a
 * LifecycleOwner, because it is cast to both.
 */
package com.dranonix.art.generator.adapter

import android.content.Context
import android.graphics.Color
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.font.FontManager
import app.math2.MathUtils
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.bean.creativeTemplate.EnumCreativeTagType
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeStaticTag
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.CreativeTemplateViewModel
import com.prilaren.templateRender.bean.BaseLayerData
import com.prilaren.templateRender.bean.TextLayerInfo
import app.ui.binding.ItemCreativeStaticTagBinding

/**
 * 创意模板静态标签列表适配器，选中态与文本、图片的刷新均跟随 ViewModel 中的数据与事件
 */
class CreativeTagAdapter(val context: Context, val type: EnumCreativeTagType) :
    RecyclerView.Adapter<CreativeTagAdapter.CreativeTagViewHolder>() {

    /**
     * Backing list owned by the adapter; setTags copies entries into it rather than keeping the
     * caller's list.
     */
    private val tags: MutableList<ICreativeStaticTag> = mutableListOf()

    // ViewModel 作用域内共享，用于获取当前选中标签 ID 和触发编辑事件
    private val viewModel = (context as ViewModelActivity).getViewModelHolder().value
        .get(CreativeTemplateViewModel::class.java)

    /**
     * Used to register each holder's observers, so they follow the host activity's lifecycle
     * rather than the holder's.
     */
    private fun asLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: CreativeTagViewHolder, position: Int) {
        holder.bind(tags[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreativeTagViewHolder {
        val binding = ItemCreativeStaticTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CreativeTagViewHolder(binding)
    }

    /**
     * 更新标签集合数据
     */
    fun setTags(data: List<ICreativeStaticTag>) {
        // Full replacement: duplicates in data stay as separate rows, an empty list leaves the
        // adapter blank, and notifyDataSetChanged rebinds every visible holder.
        tags.clear()
        tags.addAll(data)
        notifyDataSetChanged()
    }

    inner class CreativeTagViewHolder(private val binding: ItemCreativeStaticTagBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // 当前绑定的标签（用于事件回推时再次引用）
        private var boundTag: ICreativeStaticTag? = null

        /**
         * Observers are registered once per holder at creation, not per bind, so a recycled holder
         * keeps the same observers and uses boundTag to know which tag to refresh.
         */
        init {
            // 监听 ViewModel 选中事件：任意标签选中状态变化都需要刷新 UI
            viewModel.selectedTagId.observe(asLifecycleOwner()) {
                updateControlVisibility()
            }
            // 监听文本编辑事件，刷新当前文本标签
            viewModel.textEditEvent.observe(asLifecycleOwner()) {
                // Only a holder currently showing a TEXT tag re-renders; the event value is
                // ignored and the layer is looked up again from the ViewModel.
                boundTag?.takeIf { it.type == EnumCreativeTagType.TEXT }?.let { renderTextLayer(it) }
            }
            // 监听图片标签更换事件，刷新当前图片标签的缩略图
            viewModel.imageChangedEvent.observe(asLifecycleOwner()) {
                boundTag?.takeIf { it.type == EnumCreativeTagType.IMAGE }?.let { loadThumbnail(it) }
            }
        }

        /**
         * 将文本图层渲染到 flDisplay 容器中
         */
        private fun addTextView(data: BaseLayerData?, info: TextLayerInfo, layout: FrameLayout) {
            // The thumbnail view is forced to the same 70 dp square that the text layer is laid
            // out in, so the two overlap.
            val size = Size(DensityUtils.dpToPx(70f), DensityUtils.dpToPx(70f))
            binding.ivDisplay.layoutParams.width = size.width
            binding.ivDisplay.layoutParams.height = size.height

            val textView = TextView(context)
            textView.text = info.text

            textView.gravity = Gravity.CENTER
            // textAlignment is taken modulo 3: 0 gives start alignment, 1 keeps the centered
            // default, 2 gives end alignment; e.g. 5 % 3 = 2 gives END.
            if (info.textAlignment % 3 == 0) {
                textView.gravity = Gravity.CENTER_VERTICAL
            } else if (info.textAlignment % 3 == 2) {
                textView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            info.textColorHexString?.let { textView.setTextColor(Color.parseColor(it)) }
            info.fontPath?.let { textView.typeface = FontManager.loadTypeface(it) }

            var layoutParams = LayoutParams(size.width, size.height)

            // bottomImageInsets are fractions of the square, read as top, left, bottom, right;
            // e.g. with a 200 px square and insets [0.1, 0.2, 0.1, 0.2] the text sits at x = 40, y
            // = 20 and is 120 px wide by 160 px high.
            info.bottomImageInsets?.let { insets ->
                val x = insets[1] * size.width
                val y = insets[0] * size.height
                val realHeight = (1 - insets[0] - insets[2]) * size.height
                val realWidth = (1 - insets[1] - insets[3]) * size.width
                layoutParams = LayoutParams(MathUtils.round(realWidth), MathUtils.round(realHeight))
                textView.x = x
                textView.y = y
                textView.layoutParams = layoutParams
            } ?: run {
                // Without insets the text fills the whole 70 dp square.
                textView.layoutParams = LayoutParams(DensityUtils.dpToPx(70f), DensityUtils.dpToPx(70f))
            }

            // Enables uniform auto-size first; the call below then sets the range it scales
            // within.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1)
            var lineCount = 1
            // Line count is one plus the number of newline characters, so text with one newline is
            // fixed at 2 lines and auto-size fits it into that many.
            for (i in info.text.indices) {
                if (info.text.toCharArray()[i] == '\n') lineCount += 1
            }
            textView.setLines(lineCount)
            // Text is scaled between 1 and 30 px, in steps of 2 dp converted to px, to fit the box
            // set above.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView, 1, 30, DensityUtils.dpToPx(2f), TypedValue.COMPLEX_UNIT_PX
            )
            layout.addView(textView)
        }

        /**
         * 加载标签缩略图
         */
        private fun loadThumbnail(tag: ICreativeStaticTag) {
            Glide.with(binding.ivDisplay).load(tag.thumbImagePath).into(binding.ivDisplay)
        }

        /**
         * 根据当前选中状态与标签类型决定各子 View 的显示隐藏
         */
        private fun updateControlVisibility() {
            // Everything is hidden first so a recycled holder never keeps the overlays of a
            // previously selected tag.
            binding.viewSelected.visibility = View.GONE
            binding.boardSelected.visibility = View.GONE
            binding.flSelectedImage.visibility = View.GONE
            binding.flSelectedText.visibility = View.GONE
            val tag = boundTag ?: return
            // Only the tag whose ID equals the ViewModel's current selection shows overlays.
            if (viewModel.selectedTagId.value != tag.tagId) return
            binding.viewSelected.visibility = View.VISIBLE
            binding.boardSelected.visibility = View.VISIBLE
            // The overlay choice follows the adapter's type, not the tag's own type; image tags
            // show the change-image overlay only when the user image may be replaced.
            when (type) {
                EnumCreativeTagType.TEXT -> binding.flSelectedText.visibility = View.VISIBLE
                EnumCreativeTagType.IMAGE -> if (tag.canChangeUserImage()) binding.flSelectedImage.visibility = View.VISIBLE
                else -> {}
            }
        }

        /**
         * 重新渲染文本图层
         */
        private fun renderTextLayer(tag: ICreativeStaticTag) {
            // Clearing first stops repeated renders from stacking TextViews, and leaves non-text
            // tags with an empty display.
            binding.flDisplay.removeAllViews()
            if (tag.type != EnumCreativeTagType.TEXT) return
            // If no layer matches the tag ID, or its info is not a TextLayerInfo, the display
            // stays empty.
            val data = viewModel.findLayerById(tag.tagId) ?: return
            val info = data.info
            if (info is TextLayerInfo) addTextView(data, info, binding.flDisplay)
        }

        /**
         * 绑定数据，确定初始显示与点击逻辑
         */
        fun bind(item: ICreativeStaticTag) {
            boundTag = item
            (binding.root.layoutParams as MarginLayoutParams).apply {
                // Only the first item gets a 15 dp leading margin; every item gets 10 dp after it.
                marginStart = DensityUtils.dpToPx(if (absoluteAdapterPosition == 0) 15f else 0f)
                marginEnd = DensityUtils.dpToPx(10f)
            }
            // boundTag is set above before these calls because updateControlVisibility and the
            // observers read it.
            renderTextLayer(item)
            loadThumbnail(item)
            updateControlVisibility()
            binding.root.setOnClickListener {
                // Repeat taps inside ClickUtils' default throttle window are ignored.
                if (ClickUtils.isThrottledDefault()) return@setOnClickListener
                // A tap on the already selected tag opens editing instead of reselecting: TEXT
                // raises textChangedEvent, a replaceable IMAGE raises tagSelectEvent, and a fixed
                // image shows a toast instead.
                if (viewModel.selectedTagId.value == item.tagId) {
                    when (type) {
                        EnumCreativeTagType.TEXT -> viewModel.textChangedEvent.setValue(true)
                        EnumCreativeTagType.IMAGE -> if (item.canChangeUserImage()) {
                            viewModel.tagSelectEvent.setValue(true)
                        } else {
                            // 再点击提示不可替换
                            ToastUtils.showToast(context.getString(R.string.creative_static_edit_cannot_change_image_tip))
                        }
                        else -> {}
                    }
                } else {
                    // A first tap on an unselected tag only selects it; no edit event is raised.
                    viewModel.selectTag(item.tagId)
                }
            }
        }
    }
}
