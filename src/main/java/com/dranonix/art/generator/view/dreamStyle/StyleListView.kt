/*
 * Shows style ids from several groups in one horizontal two-span grid and reports which group sits
 * in the middle while the user drags or flings. Items are stored as a flat list in styleNames, and
 * styleGroups gives the group sizes used to map a flat position to its group. scrollToStyle moves
 * to a style and reports its group through Callback.onGroupSelected, and the back button calls
 * Callback.onBack. bindViewModel must run before scrollToStyle or any lifecycleOwner access, and
 * setStyleData supplies the groups and ids.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter3
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.vm.DreamStyleViewModel
import com.dranonix.art.generator.vm.UserInfoManager
import host.IViewModelProvider
import app.ui.binding.DreamStylePageBinding

class StyleListView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {
    val r = DreamStylePageBinding.inflate(LayoutInflater.from(getContext()), this, true)
    private val styleAdapter = DreamStyleAdapter3(context, r.styleList)
    /**
     * Assigned in setupRecycler during init, so it always exists after construction.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Groups in display order; their sizes are summed to turn a flat position into a group index.
     */
    private val styleGroups = ArrayList<DreamStyleDispatch.StyleGroup>()
    /**
     * Flat list of style ids, also handed to the adapter, so an index here is used as a list
     * position.
     */
    private val styleNames = ArrayList<String>()
    private lateinit var vmBase: DreamStyleViewModel
    private lateinit var vmProvider: IViewModelProvider
    private var styleType: Int = 0

    /**
     * Reads vmProvider, so using it before bindViewModel throws.
     */
    private val lifecycleOwner
        get() = vmProvider.getLifecycleOwner()

    interface Callback {
        fun onGroupSelected(groupIdx: Int, group: DreamStyleDispatch.StyleGroup)
        fun onBack()
    }

    var cb: Callback? = null

    /**
     *  return 表示居中的StyleGroup索引, 从0开始
     * **/
    private val centerGroupIdx: Int
        get() {
            val centerStyleIdx = dataCenterIndex
            val leftStyleIdx = centerStyleIdx - 1
            val rightStyleIdx = centerStyleIdx + 1
            val indexOfLeftStyle = getGroupIndexOfStyle(leftStyleIdx)
            val indexOfCenterStyle = getGroupIndexOfStyle(centerStyleIdx)
            val indexOfRightStyle = getGroupIndexOfStyle(rightStyleIdx)
            // Even index and the next one share a grid column. With groups of sizes [5, 5] and
            // centre 4, left 3 and centre 4 are in group 0 but right 5 is in group 1, so group 1
            // is returned.
            if (centerStyleIdx % 2 == 0 && indexOfCenterStyle == indexOfLeftStyle && indexOfCenterStyle != indexOfRightStyle) {
                return indexOfRightStyle
            }
            return indexOfCenterStyle
        }

    private val dataCenterIndex: Int
        get() {
            val layoutManager = r.styleList.layoutManager as CenterGridLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            // Rounds the first visible position down to even and adds 2: first 0 or 1 gives 2,
            // first 3 gives 4, first 6 gives 8.
            val dataCenterIndex = (firstPosition / 2 + 1) * 2
            if (dataCenterIndex == 5) return dataCenterIndex + 1
            return dataCenterIndex
        }

    private fun dispatchGroupSelect(groupIdx: Int, group: DreamStyleDispatch.StyleGroup) {
        cb?.onGroupSelected(groupIdx, group)
    }

    private fun findStyleIndex(aimStyle: String, startIdx: Int = 0): Int {
        // Returns -1 when the id is not found.
        return indexOfStyleName(aimStyle, startIdx)
    }

    /** Returns the group count when the index lies past the last group. */
    private fun getGroupIndexOfStyle(styleIdx: Int): Int {
        var index = styleIdx;
        // Subtracts each group's size until the index fits. With sizes [3, 4], index 5 becomes 2
        // after group 0 and returns 1. A negative index returns 0.
        styleGroups.forEachIndexed { idx, styleGroup ->
            if (index >= styleGroup.styles.size) {
                index -= styleGroup.styles.size
            } else {
                return idx
            }
        }
        return styleGroups.size
    }

    /**
     * style在源样式列表中的位置
     * @param aimStyle 所要查找的样式
     * @param startIdx 开始查找的全局位置
     * */
    private fun indexOfStyleName(aimStyle: String, startIdx: Int): Int {
        // Exact string match; the first match at or after startIdx wins.
        for (i in startIdx until styleNames.size) {
            if (aimStyle == styleNames[i]) {
                return i
            }
        }
        return -1
    }

    init {
        setupRecycler()
    }

    constructor(context: Context) : this(context, null, 0)

    private fun setupRecycler() {
        r.styleList.animation = null
        r.styleList.adapter = styleAdapter
        // Two spans laid out horizontally, not reversed.
        r.styleList.layoutManager = CenterGridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only user drags and the settling that follows report groups; scrollToStyle
                // detaches this listener during its own smooth scroll.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                    recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // With two groups or fewer, scrolling never reports a group.
                    if (styleGroups.size <= 2) return

                    val groupIdx = centerGroupIdx

                    val layoutManager = recyclerView.layoutManager as CenterGridLayoutManager
                    val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                    // Once the last item is fully visible, the last group is reported even if the
                    // centre column still lies in an earlier group.
                    if (lastCompletelyVisibleItemPosition == styleNames.size - 1) {
                        dispatchGroupSelect(styleGroups.lastIndex, styleGroups.last())
                    } else if (groupIdx in styleGroups.indices) {
                        dispatchGroupSelect(groupIdx, styleGroups[groupIdx])
                    }
                }
            }
        }
        r.styleList.addOnScrollListener(scrollListener)
        r.moreStyleButton.setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        if (ClickUtil.isThrottledDefault()) return
        invokeCallbackBack()
    }

    private fun isDisplayed(displayIdx: Int): Boolean {
        val layoutManager = r.styleList.layoutManager as CenterGridLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val firstCompleteVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val lastCompleteVisible = layoutManager.findLastCompletelyVisibleItemPosition()
        // True only for an edge item that is partly visible. Fully visible and off-screen items
        // both return false.
        return (firstVisible <= displayIdx && displayIdx < firstCompleteVisible) ||
                (lastCompleteVisible <= displayIdx && displayIdx <= lastVisible)
    }

    private fun observeLiveData(vmStore: Lazy<ViewModelProvider>) {
        // Replaces the vmBase given to bindViewModel with the provider's DreamStyleViewModel
        // instance.
        vmBase = vmStore.value.get(DreamStyleViewModel::class.java)
        styleAdapter.bindViewModel(vmBase, lifecycleOwner)

        // Both observers redraw every item; they stop once lifecycleOwner is destroyed.
        vmBase.resetEvent.observe(lifecycleOwner) {
            styleAdapter.notifyDataSetChanged()
        }
        UserInfoManager.getInstance().vipStatus.observe(lifecycleOwner) {
            styleAdapter.notifyDataSetChanged()
        }
    }

    private fun invokeCallbackBack() {
        cb?.onBack()
    }

    fun scrollToStyle(dreamStyleItem: DreamStyleItem) {
        // With a selection, selectedIndex is offset by the sizes of the first styleCount-1 groups.
        // Example: styleCount 2, selectedIndex 3, first group size 5 gives flat position 8.
        // Without a selection, the id is searched in the flat list, and a miss returns without
        // scrolling or reporting.
        val styleNum = if (vmBase.selectedIndex.value != -1) vmBase.styleCount.value - 1 else 0
        var startIndex: Int = if (vmBase.selectedIndex.value != -1) vmBase.selectedIndex.value
            else findStyleIndex(dreamStyleItem.stylesId).takeIf { it != -1 } ?: return
        for (idx in 0 until styleNum) startIndex +=
            styleGroups[idx].styles.size

        // Fully visible or off-screen targets jump at once; a partly visible edge item scrolls
        // smoothly.
        if (!isDisplayed(startIndex)) {
            r.styleList.scrollToPosition(startIndex)
        } else {
            // The group listener is removed so the smooth scroll reports no intermediate groups.
            // The one-shot listener restores it on idle, and removing it before adding prevents a
            // double registration.
            r.styleList.removeOnScrollListener(scrollListener)
            r.styleList.smoothScrollToPosition(startIndex)
            r.styleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.removeOnScrollListener(this)
                        recyclerView.removeOnScrollListener(scrollListener)
                        recyclerView.addOnScrollListener(scrollListener)
                    }
                }
            })
        }
        // Reports the target's group even though the scroll may still be running; an index past
        // the last group reports nothing.
        val styleIndexInData = getGroupIndexOfStyle(startIndex)
        styleGroups.getOrNull(styleIndexInData)?.let {
            dispatchGroupSelect(styleIndexInData, it)
        }
    }

    fun bindViewModel(styleType: Int, vmBase: DreamStyleViewModel, vmProvider: IViewModelProvider) {
        this.vmBase = vmBase
        // Set before the adapter call below, which reads lifecycleOwner from it.
        this.vmProvider = vmProvider
        this.styleType = styleType
        styleAdapter.bindViewModel(vmBase, lifecycleOwner)
        observeLiveData(vmProvider.getRequestState())
    }

    fun release() {
        // Only refreshes the adapter's badges; listeners and observers stay registered.
        styleAdapter.refreshBadges()
    }

    fun scrollToPosition(idx: Int) {
        (r.styleList.layoutManager as CenterGridLayoutManager).scrollToPositionWithOffset(
            idx,
            0
        )
    }

    fun setStyleData(
        groups: List<DreamStyleDispatch.StyleGroup>?,
        styleItems: List<String>,
        styleType: Int
    ) {
        this.styleType = styleType
        // Null groups leave the group list empty, so the scroll listener stops reporting, while
        // the ids are still replaced.
        styleGroups.clear()
        groups?.let {
            styleGroups.addAll(it)
        }
        styleNames.clear()
        styleNames.addAll(styleItems)
        styleAdapter.setStyleIds(styleItems, styleType)
    }
}
