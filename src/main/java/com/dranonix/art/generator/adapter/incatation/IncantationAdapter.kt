/*
 * Shows one category's incantations as grid cells, followed by one blank trailing cell. Taps go to
 * the shared IncantationFragmentViewModel: tapping a cell toggles its selection, and the two small
 * buttons raise or lower its weight. Selection and weight live only in the view model. A holder
 * reads them when it is bound, when it is attached, and when incantationChangedEvent or
 * weightChangedEvent fires with its item's id. Until updateItems is called, the list holds only
 * the blank cell. Cell size is fixed when a holder is created, from screen width, spacing and
 * spanCount.
 */
package com.dranonix.art.generator.adapter.incatation

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.vm.IncantationFragmentViewModel
import app.ui.binding.IncantationItemBinding
import app.ui.binding.ItemIncantationEmptyBinding
import app.files.ScreenUtils

/**
 * Grid adapter for one category's incantations, followed by a single blank trailing cell. Holders
 * observe view-model events, so the context must be an AppCompatActivity or the cast throws when a
 * holder's view is attached.
 */
class IncantationAdapter(
    val context: Context,
    val viewModelProvider: ViewModelProvider,
    private val spacing: Int,
    private val spanCount: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a copy of the list passed to updateItems. Position i shows items[i] while i <
     * items.size, and position items.size is the blank cell.
     */
    private val items = mutableListOf<IncantationItem>()

    /**
     * Resolved on first use, and shared by every holder of this adapter.
     */
    private val viewModel: IncantationFragmentViewModel by lazy {
        viewModelProvider.get(IncantationFragmentViewModel::class.java)
    }

    override fun getItemCount(): Int {
        return items.size + 1 // 末尾额外的空白 item
    }

    override fun getItemViewType(position: Int): Int {
        // Layout resource ids serve as view types. With 5 items, itemCount is 6, so position 5 is
        // blank and 0–4 are incantations. With no items, position 0 is blank.
        return if (position == itemCount - 1) R.layout.item_incatation_empty else R.layout.item_incatation
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(items: List<IncantationItem>) {
        // The caller's list is copied into the adapter's own list, so later changes to it do not
        // reach the adapter until the next call. With no diffing, every visible cell is rebound.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(private val binding: IncantationItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on each bind. Before the first bind it is null, and both update methods do nothing.
         */
        private var item: IncantationItem? = null

        /**
         * Selecting or deselecting also decides whether the weight label shows, so both are
         * refreshed.
         */
        private val incantationObserver = Observer<String> {
            if (item?.id == it) {
                updateSelectionState()
                updateWeightLabel()
            }
        }

        private val weightObserver = Observer<String> {
            if (item?.id == it) {
                updateWeightLabel()
            }
        }

        init {
            // Observers are tied to the activity and registered only while the holder's view is
            // attached, so a detached holder is not kept alive; the views are refreshed on attach
            // for events missed meanwhile. They filter by the currently bound item id, so a
            // recycled holder reacts only to its current item.
            binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    val owner = this@IncantationAdapter.context as AppCompatActivity
                    viewModel.incantationChangedEvent.observe(owner, incantationObserver)
                    viewModel.weightChangedEvent.observe(owner, weightObserver)
                    updateSelectionState()
                    updateWeightLabel()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    viewModel.incantationChangedEvent.removeObserver(incantationObserver)
                    viewModel.weightChangedEvent.removeObserver(weightObserver)
                }
            })
        }

        fun bind() {

            // Uses absoluteAdapterPosition rather than the bound position. Only non-blank
            // positions reach bind, and these are all below items.size, so the index stays in
            // range.
            val item: IncantationItem? = items[absoluteAdapterPosition]
            this.item = item

            if (item != null) {
                // Glide cancels any earlier load into this ImageView, so a recycled cell does not
                // show the previous image.
                Glide.with(binding.ivDisplay).load(item.thumbUrl).into(binding.ivDisplay)

                // The name is chosen by the language key string resource, so it follows the app's
                // locale.
                binding.tvName.text = item.nameDict.getName(context.getString(R.string.language_key))

                binding.root.setOnClickListener {
                    onItemClick(item, it)
                }

                // The add button calls onRemoveClick, which raises the weight; the subtract button
                // calls onEditClick, which lowers it.
                binding.ivWeightAdd.setOnClickListener {
                    onRemoveClick(item, it)
                }

                binding.ivWeightSubtract.setOnClickListener {
                    onEditClick(item, it)
                }
            }

            // Refreshes after rebinding, so a recycled holder does not keep the previous item's
            // selection or weight.
            updateSelectionState()
            updateWeightLabel()
        }

        private fun onItemClick(item: IncantationItem, view: View) {

            // Taps that follow too closely are dropped, so one gesture cannot toggle twice.
            if (ClickUtil.isFastClick()) {
                return
            }

            if (viewModel.isIncantationSelected(item.id)) {
                viewModel.removeIncantation(item, true)
            } else {
                // The cell is captured before the add, while it still looks unselected.
                viewModel.captureScreenshot(binding.root)
                viewModel.addIncantation(item, true)
            }
        }

        private fun onRemoveClick(item: IncantationItem, view: View) {
            if (ClickUtil.isFastClick()) {
                return
            }

            viewModel.increaseWeight(item.id)

        }

        private fun onEditClick(item: IncantationItem, view: View) {
            if (ClickUtil.isFastClick()) {
                return
            }

            viewModel.decreaseWeight(item.id)
        }

        private fun updateSelectionState() {
            item?.let {
                binding.selectedView.visibility =
                    if (viewModel.isIncantationSelected(it.id)) View.VISIBLE else View.GONE
                binding.ivWeightAdd.visibility =
                    if (viewModel.isIncantationSelected(it.id)) View.VISIBLE else View.GONE
                binding.ivWeightSubtract.visibility =
                    if (viewModel.isIncantationSelected(it.id)) View.VISIBLE else View.GONE

                // A selected name gets 30dp of padding on each side, under the same condition that
                // shows the weight buttons. An unselected name gets none.
                val padding = if (viewModel.isIncantationSelected(it.id)) ScreenUtils.dpToPx(30f) else 0
                binding.tvName.setPadding(padding, 0, padding, 0)
                // The redraw is posted, so it runs after the padding change has been applied.
                binding.tvName.post { invalidateView() }
            }
        }

        private fun invalidateView() {
            binding.tvName.invalidate()
        }

        private fun updateWeightLabel() {
            item?.let {
                // The weight is formatted with the generator_weightAdjust format string.
                binding.tvWeight.text = String.format(
                    context.getString(R.string.generator_weightAdjust),
                    viewModel.getWeight(it.id)
                )

                // 仅在已选中且权重不为 1 时显示
                binding.tvWeight.visibility =
                    if (viewModel.isIncantationSelected(it.id) && viewModel.getWeight(it.id) != 1f) View.VISIBLE else View.GONE
            }
        }

    }

    inner class EmptyViewHolder(private val root: View) :
        RecyclerView.ViewHolder(root) {

        /**
         * The blank cell shows no data, so there is nothing to bind.
         */
        fun onBind() {

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ItemViewHolder) {
            holder.bind()
        } else if (holder is EmptyViewHolder) {
            holder.onBind()
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_incatation_empty) {
            val binding = ItemIncantationEmptyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return EmptyViewHolder(binding.root)
        }

        val binding = IncantationItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        // 修改 root 尺寸：高度 = 宽度 + 30dp
        val root = binding.root

        // Width is the screen width minus the total spacing, shared out across spanCount columns.
        // For example, a 1080px screen with 36px spacing and 3 columns gives (1080 − 108) / 3 =
        // 324px. At 3x density the height is 324 + 90 = 414px.
        root.layoutParams.width = ((DensityUtil.getScreenWidth() - spacing * spanCount) / spanCount).toInt()
        root.layoutParams.height = root.layoutParams.width + ScreenUtils.dpToPx(30f)

        // 添加底部 margin（模拟 item 间距）
        (root.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            ScreenUtils.dpToPx(12f) // item 底部间距

        return ItemViewHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Full span takes effect only under a StaggeredGridLayoutManager. Under a
        // GridLayoutManager this does nothing, and the blank row's width comes from that manager's
        // span size lookup.
        if (holder.itemViewType == R.layout.item_incatation_empty) {

            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }
}
