/*
 * Shows a grid of AI Lab feature cards from its own copy of the list, capping cells at a whole
 * number of rows and making the last cell "more" when the features overflow the cap. Both cell
 * kinds share one layout, and bind and bindMore each set the visibility of every part, so a
 * recycled holder never keeps the other kind's look. The badges are read at bind time from the VIP
 * state and from KvStore flags that markFuncShowed writes, so notifyAllChanged redraws them after
 * either changes.
 */
package com.dranonix.art.generator.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.files.KvStore
import app.ui.binding.AiLabFuncItemBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.vm.VipViewModel

/**
 * The AI Lab feature grid: one card per feature (thumb, name, "new" and pro badges). With a limit,
 * the last cell becomes "more" once there are more features than cells.
 */
class AiLabFuncAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by copying in setData, so later changes to the caller's list don't reach the grid.
     */
    private val funcs = ArrayList<AILabFuncBean>()
    /**
     * Int.MAX_VALUE means no cap, so hasMoreCell can't be true.
     */
    private var maxCount = Int.MAX_VALUE
    private var listener: AiLabAdapterCompanion.AiLabListener? = null

    /** All features, no "more" cell. */
    fun setData(list: List<AILabFuncBean>?) = setData(list, Int.MAX_VALUE, 1)

    /** At most maxCount cells; the grid has spanCount columns, so the "more" cell ends a full row. */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<AILabFuncBean>?, maxCount: Int, spanCount: Int) {
        // Example: maxCount 7 with 3 columns becomes 6, so 10 features show five cards and a
        // "more" cell at position 5.
        funcs.clear()
        list?.let { funcs.addAll(it) }
        // A limit that is not a whole number of rows is rounded down to one.
        this.maxCount = if (maxCount == Int.MAX_VALUE || spanCount <= 0) maxCount else maxCount / spanCount * spanCount
        notifyDataSetChanged()
    }

    /**
     * Returns a new list, so callers can change it without touching the grid.
     */
    fun copyFuncs(): List<AILabFuncBean> = ArrayList(funcs)

    fun setListener(listener: AiLabAdapterCompanion.AiLabListener?) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAllChanged() = notifyDataSetChanged()

    /**
     * When the feature count equals the cap, every feature fits and no "more" cell appears; one
     * more feature needs it.
     */
    private fun hasMoreCell(): Boolean = funcs.size > maxCount

    /**
     * With overflow the grid shows maxCount cells and the last is "more", so only maxCount - 1
     * features appear.
     */
    override fun getItemCount(): Int = if (hasMoreCell()) maxCount else funcs.size

    override fun getItemViewType(position: Int): Int =
        if (hasMoreCell() && position == maxCount - 1) TYPE_MORE else TYPE_FUNC

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AiLabFuncItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FuncViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder makes a FuncViewHolder for both view types.
        val item = holder as FuncViewHolder
        if (getItemViewType(position) == TYPE_MORE) item.bindMore() else item.bind(funcs[position])
    }

    inner class FuncViewHolder(private val binding: AiLabFuncItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(bean: AILabFuncBean) {
            // Hides the "more" parts that a recycled holder may still show.
            binding.moreDescLayout.visibility = View.GONE
            binding.moreText.visibility = View.GONE
            binding.descLayout.visibility = View.VISIBLE
            binding.funcNameView.text = bean.getDisplayTitle()
            Glide.with(binding.bannerImage).load(bean.getThumbUrl()).into(binding.bannerImage)
            // A feature with no entrance can never be marked, so its "new" badge stays on while
            // its new flag is set.
            binding.newBadge.visibility = if (bean.new && !isFuncShowed(bean.entrance)) View.VISIBLE else View.GONE
            binding.vipView.visibility = if (bean.pro && !VipViewModel.getInstance().isVipUser()) View.VISIBLE else View.GONE
            // The card and the try button share one listener, which reads listener at tap time, so
            // a later setListener still applies.
            val click = View.OnClickListener { listener?.onItemClicked(bean) }
            binding.root.setOnClickListener(click)
            binding.tryButton.setOnClickListener(click)
        }

        fun bindMore() {
            binding.descLayout.visibility = View.GONE
            binding.moreDescLayout.visibility = View.VISIBLE
            binding.moreText.visibility = View.VISIBLE
            binding.newBadge.visibility = View.GONE
            binding.vipView.visibility = View.GONE
            binding.root.setOnClickListener { listener?.onMoreClicked() }
        }
    }

    companion object AiLabAdapterCompanion {
        private const val TYPE_FUNC = 0
        private const val TYPE_MORE = 1
        private const val KEY_SHOWED_PREFIX = "ai_lab_func_showed_"

        interface AiLabListener {
            fun onItemClicked(aiLabFuncBean: AILabFuncBean)
            fun onMoreClicked()
        }

        /** Once a feature was opened its "new" badge stays off. */
        @JvmStatic
        fun markFuncShowed(entrance: String?) {
            if (entrance.isNullOrEmpty()) return
            // The key is the prefix plus the entrance, so each entrance string has its own flag.
            KvStore.getInstance().putBoolean(KEY_SHOWED_PREFIX + entrance, true)
        }

        @JvmStatic
        fun isFuncShowed(entrance: String?): Boolean =
            !entrance.isNullOrEmpty() && KvStore.getInstance().getBoolean(KEY_SHOWED_PREFIX + entrance)
    }
}
