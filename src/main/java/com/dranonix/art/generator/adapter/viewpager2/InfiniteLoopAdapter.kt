package com.dranonix.art.generator.adapter.viewpager2

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter(适配器) 基类,适用于 无限循环 和 非循环 的公共方法
 *
 * 无限循环的实现: 其实从数据上做了处理, 实现2边各添加一条数据
 */
abstract class InfiniteLoopAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * @return 真实数据集 (或 扩展数据集 - 无限模式 时)
     */
    protected val items: MutableList<Any> = ArrayList<Any>()

    /**
     * 无限循环 模式 开启/关闭
     */
    private var looping: Boolean = true

    /**
     * @return 数据集条目数量 (无限模式 时含两端扩展条目)
     */
    val dataSize: Int
        get() = (items.size)

    /**
     * 真实位置 转换为 适配器位置
     */
    fun toAdapterPosition(realPos: Int): Int {
        return if (looping) realPos + 1 else realPos
    }

    /**
     * @param position
     * @return 获取数据集条目 真实位置
     */
    fun getRealPosition(position: Int): Int {
        // Looped layout for real items A,B,C is [C,A,B,C,A]: size 5, so position 0 maps to 2 and
        // position 4 maps to 0.
        if (looping) {
            if (position == 0) {
                // 第一位置的 最后一条数据
                return (items.size - 3)
            } else if (position == (items.size - 1)) {
                // 最后位置的 第一条数据
                return 0
            } else {
                // Middle positions are shifted by one for the leading copy of the last item.
                return position - 1
            }
        } else {
            return position
        }
    }


    /**
     * 更新数据集
     *
     * @param newItems 新数据集
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<Any>): Unit {
        // setItems adds no end copies, so getRealPosition is only right after it when looping is
        // off.
        this.items.clear()
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * 设置无限循环集合
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItemsLooped(newItems: List<Any>): Unit {
        this.items.clear()

        if (looping) {
            // An empty list throws here when looping; with one item X the result is [X,X,X].
            items.add(newItems.get(newItems.size - 1))
            items.addAll(newItems)
            items.add(newItems[0])
        } else {
            items.addAll(newItems)
        }

        notifyDataSetChanged()
    }
}
