package com.dranonix.art.generator.adapter.incatation

import androidx.recyclerview.widget.RecyclerView

/**
 * 拖拽状态回调接口
 *
 * 用于监听列表的拖拽交互事件。
 */
interface DragStateListener {
    /**
     * 开始拖拽时回调
     *
     * @param viewHolder 开始拖拽的 ViewHolder
     */
    fun onDragStarted(viewHolder: RecyclerView.ViewHolder)

    /**
     * 拖拽过程中 item 被移动
     *
     * @param from 原始位置的 ViewHolder
     * @param to   目标位置的 ViewHolder
     */
    fun onItemMoved(from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder)

    /**
     * 拖拽结束时回调
     *
     * @param viewHolder 拖拽结束时的 ViewHolder
     */
    fun onDragFinished(viewHolder: RecyclerView.ViewHolder)
}
