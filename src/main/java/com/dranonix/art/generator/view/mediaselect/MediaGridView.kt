/*
 * Hosts a RecyclerView that shows media file items in a three-column grid, and passes all data and
 * item callbacks straight through to a MediaSelectorAdapter. loadMedia and setAdapterCallBack only
 * forward to the adapter, so the adapter decides what is drawn and how taps are reported.
 */
package com.dranonix.art.generator.view.mediaselect

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.adapter.MediaSelectorAdapter
import com.dranonix.art.generator.bean.media.FileItem

class MediaGridView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Created together with the view, so loadMedia and setAdapterCallBack can be called at any
     * time after construction.
     */
    val adapter = MediaSelectorAdapter(context)
    val recyclerView: RecyclerView = RecyclerView(context)

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val spanCount = 3 // 设置每行展示三个item
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The adapter's empty-data item spans the whole row. With three spans, a lone empty
            // placeholder fills the full width, while each normal item takes one third of it.
            override fun getSpanSize(position: Int): Int {
                // 判断空数据条目类型
                if (adapter.isEmptyPosition(position)) {
                    return spanCount
                }
                return 1
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setAdapter(adapter)
        addView(recyclerView)
    }

    fun loadMedia(fileItems: List<FileItem>, viewType: Int, needShrinkUp: Boolean) {
        adapter.setData(fileItems, viewType, needShrinkUp)
    }

    fun setAdapterCallBack(callBack: MediaSelectorAdapter.MediaSelectorListener) {
        adapter.setListener(callBack)
    }
}
