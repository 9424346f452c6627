/*
 * Forwards RecyclerView drag gestures to a DragStateListener. Items are dragged after a long press
 * in any direction, and swiping is turned off. The listener hears the start of a drag, each swap
 * with another holder, and the end of the drag, in that order. The callback keeps no list state,
 * so the listener must reorder its own data in onItemMoved.
 */
package com.dranonix.art.generator.adapter.incatation

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragItemTouchCallback(
    private val listener: DragStateListener
) : ItemTouchHelper.Callback() {

    /**
     * 指定可拖拽的方向：上下左右及 START/END
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or
                ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, 0) // 禁用侧滑
    }

    /**
     * 启用长按拖拽功能
     */
    override fun isLongPressDragEnabled(): Boolean = true

    /**
     * 禁用滑动删除
     */
    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * 当拖拽开始时触发
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // ItemTouchHelper also calls this with the idle state and a null holder when a drag ends.
        // This check keeps onDragStarted for an actual pick-up only.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            listener.onDragStarted(viewHolder)
        }
    }

    /**
     * 当拖动过程中item位置发生变化时调用
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // 交给监听器处理并返回true表示已处理
        listener.onItemMoved(viewHolder, target)
        // Returning true tells ItemTouchHelper the swap took place, so the drag goes on from the
        // new position.
        return true
    }

    /**
     * 当拖拽结束时触发
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // While a layout pass is running, onDragFinished is skipped, and the end of that drag is
        // not reported.
        if (!recyclerView.isComputingLayout) {
            listener.onDragFinished(viewHolder)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
}
