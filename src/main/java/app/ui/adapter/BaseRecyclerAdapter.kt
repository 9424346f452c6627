/*
 * Lists items followed by a fixed number of placeholder rows, all built from one ViewBinding type
 * supplied by subclasses. Rows at positions below items.size get their item through bindItem; the
 * rest are hidden by hideHolder and restored when reused for data. Int payloads go to
 * onBindPayload instead of a full bind, and setItems replaces the list and notifies only when the
 * contents differ by equals.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseRecyclerAdapter<DataType>(private val params: Params = Params()) :
    RecyclerView.Adapter<BaseRecyclerAdapter<DataType>.BindingViewHolder>() {

    private val items: MutableList<DataType> = ArrayList()

    companion object {
        // placeholderNum rows follow the items; with 3 items and 2 placeholders, itemCount is 5
        // and positions 3 and 4 are hidden.
        data class Params(val placeholderNum: Int = 0)
    }

    abstract fun createBinding(parent: ViewGroup): ViewBinding
    protected abstract fun bindItem(binding: ViewBinding, data: DataType, position: Int)

    inner class BindingViewHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var boundPosition: Int = RecyclerView.NO_POSITION
        private var hidden = false
        private var wasClickable = false

        init {
            onHolderCreated(binding)
        }

        fun bindWithPayload(data: DataType, payload: Any) {
            onBindPayload(binding, data, payload)
        }

        fun bindData(data: DataType) {
            // Position is the one this holder is being bound at, so duplicate items keep their own
            // index. A holder previously used as a placeholder is made visible and clickable again.
            if (hidden) {
                hidden = false
                binding.root.setVisibility(View.VISIBLE)
                binding.root.setOnClickListener(null)
                binding.root.isClickable = wasClickable
            }
            bindItem(binding, data, boundPosition)
        }

        fun bindEmpty() {
            // Clickability is captured only on the first hide, because hideHolder's click listener
            // makes the root clickable and a later capture would record true.
            if (!hidden) {
                wasClickable = binding.root.isClickable
                hidden = true
            }
            hideHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return items.size + params.placeholderNum
    }

    protected open fun onHolderCreated(binding: ViewBinding) {
    }

    /**
     * boundPosition is set before bindData so bindItem receives this adapter position; placeholder
     * positions leave it untouched.
     */
    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        if (position < items.size) {
            holder.boundPosition = position
            holder.bindData(items[position])
        } else {
            holder.bindEmpty()
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only Int payloads are forwarded; an empty payload list or a placeholder position falls
        // through to the base call, which does a full bind through the two-argument overload.
        if (payloads.isNotEmpty() && position < items.size) {
            for (payload in payloads) {
                if (payload is Int) {
                    // 调用自定义的 bindWithPayload 方法，传递 payload
                    holder.bindWithPayload(items[position], payload)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val binding = createBinding(parent)
        return BindingViewHolder(binding)
    }

    // 默认空实现的 onBindPayload 方法，允许子类重写
    protected open fun onBindPayload(
        binding: ViewBinding, data: DataType, payload: Any
    ) {
    }

    /**
     * 刷新所有 ViewHolder 中的部分内容
     *
     * @param payload 负载数据
     */
    protected fun notifyPayloadChanged(payload: Any) {
        // The range covers placeholder rows too, and those positions take the full bind path.
        notifyItemRangeChanged(0, itemCount, payload)
    }

    /**
     * Returns the backing list itself behind a read-only type, so it reflects later setItems
     * calls.
     */
    protected fun getItems(): List<DataType> {
        return items
    }

    fun setItems(list: List<DataType>?) {
        if (!hasDataChanged(list)) return
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    protected open fun hideHolder(binding: ViewBinding) {
        binding.root.setVisibility(View.INVISIBLE)
        binding.root.setOnClickListener { view: View -> ignoreClick(view) }
    }

    private fun ignoreClick(view: View) {
        // 空的点击监听
    }

    /**
     * Null and empty count as the same; otherwise sizes and then elements are compared by equals,
     * so [a, b] against [a, c] is a change and an equal list is not.
     */
    private fun hasDataChanged(beanList: List<DataType>?): Boolean {
        if (beanList == null || beanList.isEmpty()) {
            return !items.isEmpty()
        }

        if (beanList.size != items.size) {
            return true
        }

        for (i in beanList.indices) {
            if (beanList[i] != items[i]) {
                return true
            }
        }

        return false
    }

}
