/*
 * Shows the user's favourite styles for one style type, or a tip to add favourites when there are
 * none. bind stores the view models and the provider, connects the adapter to the style view model
 * with the provider's lifecycle owner, and loads the list. loadStyles reads the favourites again
 * from DreamStyleFavoriteManager, picks a layout by count, passes the ids to the adapter and
 * updates the empty state. bind must run first, since it sets styleType and vmProvider, which
 * lifecycleOwner reads.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter3
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiEditViewModel
import com.dranonix.art.generator.vm.DreamStyleViewModel
import host.IViewModelProvider
import app.ui.binding.DreamStyleFavoriteBinding

/**
 * 收藏风格列表容器，没有收藏时展示添加收藏的提示
 */
class DreamStyleListView : RelativeLayout {
    val r =
        DreamStyleFavoriteBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The ids currently shown; each loadStyles rebuilds the whole list.
     */
    private val styleIds = mutableListOf<String>()

    private val adapter = DreamStyleAdapter3(context, r.styleList)

    private lateinit var dreamStyleVm: DreamStyleViewModel
    private lateinit var aiEditVm: AiEditViewModel
    private lateinit var vmProvider: IViewModelProvider
    /**
     * Reads the lateinit vmProvider, so it throws if it is used before bind.
     */
    private val lifecycleOwner: LifecycleOwner get() = vmProvider.getLifecycleOwner()

    /**
     * Only 1 is passed as true to the favourite lookups; every other value, including the default
     * 0, reads the false set.
     */
    private var styleType: Int = 0

    /**
     * 收藏风格列表容器的回调
     */
    interface Callback2 {
        /**
         * 更多风格按钮点击时回调
         */
        fun onMoreClick()
    }

    var cb: Callback2? = null

    /**
     * Passes null attributes and style 0 to the three-argument constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        r.styleList.adapter = adapter
        r.moreStyleButton.setOnClickListener(::onMoreStyleClick)
    }

    private fun onMoreStyleClick(view: View) {
        // Throttled clicks are dropped before they reach cb.
        if (ClickUtils.isThrottledDefault()) return
        notifyCallback()
    }

    private fun notifyCallback() {
        cb?.onMoreClick()
    }

    /**
     * 更新收藏列表、更多按钮和空提示的可见性
     */
    private fun updateEmptyState() {
        // An empty list shows only the tip; any other count shows the list and the button and
        // hides the tip. INVISIBLE is used instead of GONE, so each view keeps its space in the
        // layout.
        r.styleList.visibility = if (styleIds.size == 0) View.INVISIBLE else View.VISIBLE
        r.moreStyleButton.visibility = if (styleIds.size == 0) View.INVISIBLE else View.VISIBLE
        r.addFavoriteTip.visibility = if (styleIds.size == 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 滚动到列表中指定风格的位置
     */
    fun scrollToStyle(dreamStyleItem: DreamStyleItem) {
        // Searches a freshly fetched favourites list, so the index matches the displayed list only
        // while favourites are unchanged since loadStyles; with no match, nothing scrolls.
        val favoriteStyleItems =
            DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(styleType == 1)
        var i = 0
        for (dreamStyleItem1 in favoriteStyleItems) {
            if (dreamStyleItem.stylesId == dreamStyleItem1.stylesId) {
                r.styleList.scrollToPosition(i)
                break
            }
            i += 1
        }
    }

    /**
     * 绑定 vm 并加载列表数据
     */
    fun bind(styleType: Int, vmBase: DreamStyleViewModel, vmProvider: IViewModelProvider) {
        this.dreamStyleVm = vmBase
        this.aiEditVm = vmProvider.getRequestState().value.get(AiEditViewModel::class.java)
        this.vmProvider = vmProvider
        this.styleType = styleType
        adapter.bindViewModel(vmBase, lifecycleOwner)
        loadStyles()
    }

    fun loadStyles() {
        styleIds.clear()
        val tempList =
            DreamStyleFavoriteManager.getInstance().getFavoriteStyleItems(styleType == 1)
                .map { it.stylesId }
        styleIds.addAll(tempList)
        //不超过3个时，线性排列
        if (styleIds.size <= 3) {
            r.styleList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            //大于3个时，网格排列
            r.styleList.layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        }
        // The layout manager is already chosen when the adapter receives the ids.
        adapter.setStyleIdsWithOptions(styleIds, styleType, true, false)
        //更新收藏列表、更多按钮和空提示的可见性
        updateEmptyState()
    }
}
