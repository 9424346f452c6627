/*
 * Drives a RecyclerView of image cards, each with a caption, followed by a configurable number of
 * invisible placeholder rows. Callers push state through setItems, setSelectedIdentifier and
 * setPromptText. setItems rebinds every row, while the other two send a payload so the holder
 * refreshes only the selection look or the caption. Each view holder sizes and styles its views
 * once from Params when it is created. On bind it sets margins, click callbacks, selection styling
 * and text, and loads the image, first downloading it to a local path when the item asks for that.
 * The same item list also supplies VideoPlayHelper with its videos.
 */
package com.dranonix.art.generator.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ImageWithDescItemBinding
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DreamStyleImageLoader
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.view.EdgeStrokeViewV2
import com.dranonix.art.generator.view.RoundedImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageWithDescAdapter(
    private val params: Params = Params(),
    private val listener: ItemActionListener? = null
) : RecyclerView.Adapter<ImageWithDescAdapter.ImageItemViewHolder>(), VideoPlayHelper.VideoListProvider {
    // 适配器参数
    companion object {
        /**
         * Sizes are in pixels, with defaults converted from dp, while the four radii are dp values
         * that the holder converts itself. The colour lists supply one or two gradient ends, and
         * only their first two entries are read.
         */
        data class Params(
            // 图片尺寸相关
            val itemViewWidth: Int = DensityUtils.dp(130f),
            val itemViewHeight: Int = DensityUtils.dp(156f),
            val imageViewWidth: Int = DensityUtils.dp(130f),
            val imageViewHeight: Int = DensityUtils.dp(130f),
            val textSize: Float = 11f,
            val defaultTextColorList: List<Int> = listOf(0xFFBFBFBF.toInt()), // 默认文字颜色数组
            val imageTextMargin: Int = DensityUtils.dp(6f), // 图片与文字间距
            val itemMargin: Int = DensityUtils.dp(6f), // Item左右边距
            val marginStart: Int = DensityUtils.dp(20f), // 首个item的开头边距
            val marginEnd: Int = DensityUtils.dp(20f), // 末尾边距
            val tlRadius: Float = 15f, // 左上角
            val trRadius: Float = 15f, // 右上角
            val blRadius: Float = 15f, // 左下角
            val brRadius: Float = 0f, // 右下角
            // 选中框样式，0：没有，1渐变色描边，2背景阴影
            val selectorType: Int = 0,
            val selectedTextColorList: List<Int> = listOf(0xFFA685F8.toInt()), // 选中状态文字颜色数组
            val selectedEdgeColorList: List<Int> = listOf(0xFF99A7F5.toInt(), 0xFFA685F8.toInt()), // 选中状态边框颜色数组
            val placeholderNumber: Int = 0 // 占位数量
        ) {

            companion object {
                private val DEFAULT = Params()
            }

            /**
             * A selectorType of 0 makes bindSelection return at once, so the caption colour and
             * the selection views are then left exactly as init set them.
             */
            val isSelectorEnabled: Boolean
                get() = selectorType != 0
        }

        // 点击事件接口
        interface ItemActionListener {
            fun canLoadImages(): Boolean
            fun onItemClick(image: ImageItemBean)
            fun onIntroButtonClick(bean: ImageItemBean, vIntroBtn: View) {}
        }

        // 图片数据接口
        interface ImageItemBean {
            val desc: String
            val identifier: String
            val imageLocalPath: String
            val imageUrl: String
            fun needDownloadImageToLocal(): Boolean

            @JsonIgnore
            fun showIntroductionBtn(): Boolean = false
        }

        /**
         * Rows count as the same when their identifiers match, so a change to desc or the URL
         * alone does not count as a change.
         */
        private fun isSameItem(itemBean1: ImageItemBean, itemBean2: ImageItemBean) =
            itemBean1.identifier == itemBean2.identifier

        // 需要本地缓存的图片先下载，再回调本地路径
        private fun loadImageUrl(itemBean: ImageItemBean, urlConsumer: (String) -> Unit) {
            // When a local copy is needed, the consumer receives imageLocalPath after
            // downloadIfMissing calls back. Otherwise it receives the remote URL at once, on the
            // calling thread.
            if (itemBean.needDownloadImageToLocal()) {
                DownloadHelper.getInstance()
                    .downloadIfMissing(itemBean.imageUrl, itemBean.imageLocalPath) { urlConsumer(itemBean.imageLocalPath) }
            } else {
                urlConsumer(itemBean.imageUrl)
            }
        }
    }

    private var selectedIdentifier: String? = null
    private var promptText: CharSequence? = null
    private val items = mutableListOf<ImageItemBean>()
    private val filteredItems = mutableListOf<VideoPlayHelper.VideoItem>()

    /**
     * The same filteredItems list is cleared and refilled on each call, so a list returned earlier
     * changes whenever this runs again. Only items that also implement VideoItem are included,
     * kept in adapter order.
     */
    override fun getVideos(): List<VideoPlayHelper.VideoItem> {
        filteredItems.clear()
        items.forEach { item ->
            if (item is VideoPlayHelper.VideoItem) {
                filteredItems.add(item)
            }
        }
        return filteredItems
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageItemViewHolder {
        val binding =
            ImageWithDescItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageItemViewHolder(binding)
    }

    /**
     * Placeholders come after the real items. For example, 3 items with placeholderNumber 2 give 5
     * rows, and rows 3 and 4 are bound as placeholders.
     */
    override fun getItemCount() = items.size + params.placeholderNumber

    override fun onBindViewHolder(holder: ImageItemViewHolder, position: Int) {
        if (position >= items.size) {
            holder.bindPlaceholder()
            return
        }
        holder.bind(items[position])
    }

    override fun onBindViewHolder(
        holder: ImageItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Placeholder rows and binds without a payload fall through to the full bind. Payload 0
        // refreshes only the selection, payload 1 only the text and icon, and any other payload
        // triggers a full bind.
        if (payloads.isEmpty() || position >= items.size) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    0 -> holder.bindSelection(items[position])
                    1 -> holder.bindText(items[position])
                    else -> holder.bind(items[position])
                }
            }
        }
    }

    fun setPromptText(text: CharSequence?) {
        promptText = text
        // Every row, placeholders included, gets payload 1. Only the row whose identifier is
        // IDENTIFIER_PROMPT_INPUT_ITEM shows a different icon depending on whether the prompt is
        // empty.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun setSelectedIdentifier(identifier: String?) {
        // Setting the same identifier again, including null twice, triggers no rebind.
        if (identifier == selectedIdentifier) return
        selectedIdentifier = identifier
        notifyItemRangeChanged(0, itemCount, 0)
    }

    // 设置图片数据
    fun setItems(newItems: List<ImageItemBean>?) {
        if (!isItemsChanged(newItems)) return // items不需要更新状态
        items.clear()
        newItems?.let { items.addAll(it) }
        // The whole list is replaced and all rows rebind, which also recomputes the first and last
        // margins.
        notifyDataSetChanged()
    }

    private fun isItemsChanged(newItems: List<ImageItemBean>?): Boolean {
        // A null or empty list counts as a change only when items are currently shown, so clearing
        // an empty adapter does nothing.
        if (newItems.isNullOrEmpty()) return items.isNotEmpty()
        if (newItems.size != items.size) return true

        // Positions are compared in order. For example, [a, b] against [b, a] counts as changed,
        // while [a, b] against a new [a, b] with different captions does not.
        return !newItems.indices.all { index ->
            // 只比较identifier即可
            isSameItem(newItems[index], items[index])
        }
    }

    inner class ImageItemViewHolder(private val binding: ImageWithDescItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // 设置根布局尺寸
            binding.root.layoutParams.apply {
                width = params.itemViewWidth
                height = params.itemViewHeight
                binding.root.layoutParams = this
            }

            listOf(
                binding.rivImage,
                binding.esvSelector
            ).forEach { view ->
                view.layoutParams.apply {
                    // The image and the stroke frame are inset by itemMargin. With the defaults
                    // each is 130dp − 6dp = 124dp square inside a 130×156dp card.
                    width = params.imageViewWidth - params.itemMargin
                    height = params.imageViewHeight - params.itemMargin
                    view.layoutParams = this
                }
            }

            // setCornerRadii and setCorners take top-left, top-right, bottom-right, bottom-left,
            // so brRadius is passed third and blRadius fourth.
            listOf(binding.rivImage, binding.rivSelectorShadow).forEach { view ->
                view.setCornerRadii(
                    DensityUtils.dp(params.tlRadius).toFloat(),
                    DensityUtils.dp(params.trRadius).toFloat(),
                    DensityUtils.dp(params.brRadius).toFloat(),
                    DensityUtils.dp(params.blRadius).toFloat()
                )
            }
            // Both selector views start hidden, and bindSelection decides later which one to show.
            binding.rivSelectorShadow.visibility = View.GONE
            listOf(
                binding.esvSelector,
                binding.vSpecialIconBg
            ).forEach { view ->
                view.setCorners(
                    DensityUtils.dp(params.tlRadius).toFloat(),
                    DensityUtils.dp(params.trRadius).toFloat(),
                    DensityUtils.dp(params.brRadius).toFloat(),
                    DensityUtils.dp(params.blRadius).toFloat()
                )
            }
            // The second gradient colour index is capped by the size of selectedEdgeColorList, so
            // selectedEdgeColorList needs at least one entry.
            binding.esvSelector.setGradientColors(
                params.selectedEdgeColorList[0],
                params.selectedEdgeColorList[1.coerceAtMost(
                    params.selectedEdgeColorList.size - 1
                )],
            )
            binding.esvSelector.setStrokeWidth(DensityUtils.dp(2f).toFloat())
            binding.esvSelector.setGradientColors(
                params.selectedEdgeColorList[0],
                params.selectedEdgeColorList[1.coerceAtMost(
                    params.selectedEdgeColorList.size - 1
                )],
            )
            binding.esvSelector.visibility = View.GONE

            // 设置文字顶部间距
            binding.llIntro.layoutParams.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = params.imageTextMargin
                    binding.llIntro.layoutParams = layoutParams
                }
            }
            binding.tvDesc.textSize = params.textSize
        }

        private fun applyDefaultSelector() {
            when (params.selectorType) {
                1 -> binding.esvSelector.visibility = View.GONE
                // With type 2 the shadow appears on rows that are not selected and is hidden on
                // the selected row, which is the reverse of type 1's stroke.
                2 -> binding.rivSelectorShadow.visibility = View.VISIBLE
            }
        }

        private fun applySelectedSelector() {
            when (params.selectorType) {
                1 -> binding.esvSelector.visibility = View.VISIBLE
                2 -> binding.rivSelectorShadow.visibility = View.GONE
            }
        }

        private fun bindClickListeners(bean: ImageItemBean) {
            // The callbacks capture the bean from the latest bind, so a recycled holder reports
            // the item it now shows.
            binding.root.setOnClickListener { listener?.onItemClick(bean) }
            binding.llIntro.setOnClickListener { listener?.onIntroButtonClick(bean, binding.vIntroBtn) }
        }

        /**
         * indexOf matches by equals, not by identifier. With the defaults the first card gets 20dp
         * at the start, middle cards get 6dp start and 0 end, and the last card gets 6dp start and
         * 20dp end. A single item gets 20dp on both sides.
         */
        private fun applyItemMargins(bean: ImageItemBean) {
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.marginStart =
                    if (items.indexOf(bean) == 0) params.marginStart else params.itemMargin
                lp.marginEnd =
                    if (items.indexOf(bean) == items.size - 1) params.marginEnd else 0
                binding.root.layoutParams = lp
            }
        }

        fun bindSelection(bean: ImageItemBean) {
            if (!params.isSelectorEnabled) return
            // The selected row gets a gradient built from the first two selected text colours, or
            // one colour used for both ends when the list has a single entry.
            if (bean.identifier == selectedIdentifier) {
                TextViewUtil.applyGradient(
                    binding.tvDesc,
                    params.selectedTextColorList[0],
                    params.selectedTextColorList[1.coerceAtMost(
                        params.selectedTextColorList.size - 1
                    )],
                )
                binding.tvDesc.invalidate()
                applySelectedSelector()
            } else {
                // The index cap here comes from defaultTextColorList, so a single-colour default
                // list uses that one colour for both gradient ends.
                TextViewUtil.applyGradient(
                    binding.tvDesc,
                    params.defaultTextColorList[0],
                    params.defaultTextColorList[1.coerceAtMost(
                        params.defaultTextColorList.size - 1
                    )],
                )
                binding.tvDesc.invalidate()
                applyDefaultSelector()
            }
        }

        fun bindText(bean: ImageItemBean) {
            // This reserved identifier turns the row into the prompt-input tile: the image is
            // hidden, an icon sits on a background, and the caption comes from a string resource
            // instead of desc.
            if (bean.identifier == "IDENTIFIER_PROMPT_INPUT_ITEM") {
                binding.vSpecialIconBg.visibility = View.VISIBLE
                binding.vSpecialIcon.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(promptText)) {
                    // A non-empty prompt shows the edit icon, and a null or empty prompt shows the
                    // enter icon.
                    binding.vSpecialIcon.setBackgroundResource(R.drawable.temp_img_icon_edit2)
                } else {
                    binding.vSpecialIcon.setBackgroundResource(R.drawable.temp_img_icon_enter)
                }
                binding.rivImage.visibility = View.INVISIBLE
                binding.tvDesc.text = binding.tvDesc.context.getString(R.string.inpaint_custom_prompt)
            } else {
                binding.vSpecialIconBg.visibility = View.INVISIBLE
                binding.vSpecialIcon.visibility = View.INVISIBLE
                binding.rivImage.visibility = View.VISIBLE
                binding.tvDesc.text = bean.desc
            }
        }

        fun bind(bean: ImageItemBean) {
            binding.root.visibility = View.VISIBLE
            bindClickListeners(bean)
            applyItemMargins(bean)
            bindSelection(bean)
            // Clearing flVideo drops any view left there from the holder's previous item before
            // the new item is bound.
            binding.flVideo.removeAllViews()
            loadImageUrl(bean) { url ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (items.indexOf(bean) == absoluteAdapterPosition) {
                        if (listener?.canLoadImages() == true) {
                            DreamStyleImageLoader.loadStyleImage(binding.rivImage, url)
                        }
                    }
                }
            }
            binding.vIntroBtn.visibility = if (bean.showIntroductionBtn()) View.VISIBLE else View.GONE
            bindText(bean)
        }

        fun bindPlaceholder() {
            // INVISIBLE keeps the placeholder's space in the layout. The empty click listener
            // replaces the previous item's callback, so tapping a placeholder does nothing.
            binding.root.visibility = View.INVISIBLE
            binding.root.setOnClickListener {  }
        }
    }
}
