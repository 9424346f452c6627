/*
 * Shows style groups as a horizontal tab list above a ViewPager2 of pages and keeps the two in
 * step. A tab tap moves the pager; a page change selects the matching tab, scrolls it into view
 * and writes the page index to the view model. onCreate builds the views, then fetches
 * DreamStyleViewModel from vmProvider and attaches three LiveData observers: style data fills both
 * adapters, a reset redraws the pages, a refresh closes the dialog. show() and dismiss() add and
 * release the EventBus subscription and those observers, so VIP events redraw pages only while the
 * dialog is shown.
 */
package com.dranonix.art.generator.dialog.dreamStyle

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.DialogDreamStyleChooseBinding
import com.google.android.material.snackbar.Snackbar
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleGroupAdapter
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleGroupAdapter2
import com.dranonix.art.generator.bean.StyleChooseData
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.vm.DreamStyleViewModel
import host.IViewModelProvider
import event.EmptyMarkerV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DreamStyleChooseDialog : BaseDialog {
    val binding = DialogDreamStyleChooseBinding.inflate(
        layoutInflater
    )
    private val vmProvider: IViewModelProvider
    private val type: Int
    /**
     * Page selected without animation each time style data arrives.
     */
    private val curGroupIndex: Int
    private val styleGroupAdapter = DreamStyleGroupAdapter(
        getContext(), true
    )
    private val pageAdapter: DreamStyleGroupAdapter2
    private lateinit var vmBase: DreamStyleViewModel
    /**
     * −1 until the first onPageSelected, then the selected page index, mirrored into
     * vmBase.styleCount.
     */
    private var currentPage = -1
    /**
     * Kept in fields so dismiss() can remove, and show() re-add, these same observer instances.
     */
    private val refreshObserver = Observer<Any?> { dismiss() }
    private val resetObserver = Observer<Any?> { pageAdapter.notifyDataSetChanged() }
    private val styleChooseObserver = Observer<StyleChooseData> { this.applyStyleChooseData(it) }

    constructor(
        type: Int, curGroupIndex: Int, vmProvider: IViewModelProvider
    ) : super(vmProvider.getActivity()) {
        this.vmProvider = vmProvider
        this.type = type
        this.curGroupIndex = curGroupIndex
        // Uses the activity from vmProvider when there is one, else the dialog's own context.
        this.pageAdapter = DreamStyleGroupAdapter2(
            vmProvider.getActivity() ?: context,
            true
        )
    }

    /**
     * The callbacks set here read vmBase, so they rely on observeViewModel, which onCreate calls
     * next, having assigned it.
     */
    private fun setupViews() {
        // 设置样式分组列表
        binding.styleGroupList.adapter = styleGroupAdapter
        binding.styleGroupList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        styleGroupAdapter.setOnStyleSelectListener(object: DreamStyleGroupAdapter.OnStyleSelectListener{
            override fun onGroupSelected(styleGroup: DreamStyleDispatch.StyleGroup) {
                // groupPositionOf maps the tapped group to its page through the view model.
                binding.stylePager.setCurrentItem(groupPositionOf(styleGroup))
            }

            override fun onFavoriteClick() {
                binding.stylePager.setCurrentItem(0)
            }
        })

        // 设置ViewPager2
        binding.stylePager.adapter = pageAdapter
        // 设置缓存页面数为1
        binding.stylePager.offscreenPageLimit = 1
        binding.stylePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page 0 is the favorites page. onFavoriteClick and the favorite snackbar both
                // navigate to it.
                styleGroupAdapter.updateFavorite(position == 0)
                currentPage = position
                // 更新风格分组列表的选中状态
                val group = pageAdapter.getGroup(position)
                styleGroupAdapter.selectGroup(group)
                // 滚动到中间位置
                AnimationUtils2.scrollToItem(binding.styleGroupList, position, 0f, true)
                vmBase.styleCount.value = currentPage
            }
        })

        // 设置点击事件
        binding.closeButton.setOnClickListener { dismiss() }
        binding.backgroundView.setOnClickListener { dismiss() }
        // An empty listener makes containerLayout clickable, so taps on it are consumed rather
        // than passed on.
        binding.containerLayout.setOnClickListener { }
    }

    private fun observeViewModel() {
        // 获取 ViewModel
        vmBase = vmProvider.getRequestState().value.get(
            DreamStyleViewModel::class.java
        )

        // 绑定视图模型到页面适配器
        pageAdapter.bindLifecycle(vmBase, vmProvider.getLifecycleOwner())

        // 观察刷新事件
        vmBase.refreshEvent.observe(vmProvider.getLifecycleOwner(), refreshObserver)

        // 重置事件时刷新页面适配器
        vmBase.resetEvent.observe(vmProvider.getLifecycleOwner(), resetObserver)
        // Every observer is bound to vmProvider's lifecycle owner, so LiveData also stops delivery
        // when that owner is destroyed.
        vmBase.styleChooseData.observe(vmProvider.getLifecycleOwner(), styleChooseObserver)
    }

    /**
     * 主线程回调，更新样式列表
     *
     * @param data 样式选择数据
     */
    private fun applyStyleChooseData(data: StyleChooseData) {
        // Both adapters get the same list; selecting curGroupIndex without animation fires
        // onPageSelected when the page changes, which syncs the tab.
        styleGroupAdapter.styleGroups = data.dreamStyleGroupList
        pageAdapter.setGroups(data.dreamStyleGroupList, data.type)
        binding.stylePager.setCurrentItem(curGroupIndex, false)
    }

    /** The style lists are back (loaded, or the load gave up): the pages show again. */
    fun hideLoading() {
        binding.stylePager.visibility = View.VISIBLE
    }

    /** After a failed load the pages are hidden and a tap on the frame loads the styles again. */
    fun showRetry(show: Boolean) {
        binding.stylePager.visibility = if (show) View.INVISIBLE else View.VISIBLE
        // Retry reloads this dialog's type; null clears the listener once the pages show again.
        binding.containerFrame.setOnClickListener(
            if (show) View.OnClickListener { vmBase.loadStyleGroupsAsync(type, null) } else null
        )
    }

    fun getContainerFrame(): ViewGroup {
        return binding.containerFrame
    }

    fun refreshVisibleGroups() {
        pageAdapter.refreshFavoriteGroup()
        // 使用 ViewPager2 内部的 RecyclerView 获取当前可见的 ViewHolder
        val pagerRecyclerView = binding.stylePager.getChildAt(0) as? RecyclerView ?: return

        // 获取 LayoutManager
        val layoutManager = pagerRecyclerView.layoutManager
        if (layoutManager == null) {
            return
        }

        // 获取组数
        val count = pageAdapter.itemCount

        // 遍历每个位置，只处理可见的项目
        for (position in 0..<count) {
            // 查找对应位置的 View
            val view = layoutManager.findViewByPosition(position)
            if (view == null) {
                continue
            }

            // 获取 ViewHolder 并进行部分绑定
            val holder = pagerRecyclerView.getChildViewHolder(view)
            if (holder is DreamStyleGroupAdapter2.GroupViewHolder) {
                // 执行部分绑定
                holder.partialBind(position)
            }
        }
    }

    fun showFavoriteSnackbar(isFavoritePage: Boolean) {
        // No snackbar when the dialog has no window to host one.
        if (window == null) {
            return
        }

        // 获取对话框的根视图
        val dialogView = window!!.decorView

        // 创建 Snackbar
        val snackbar = Snackbar.make(
            dialogView.findViewById(android.R.id.content), "", Snackbar.LENGTH_SHORT
        )
        snackbar.setAnchorView(binding.snackAnchor)

        // 获取 Snackbar 的根视图并设置样式
        val snackView = snackbar.view as Snackbar.SnackbarLayout
        snackView.setBackgroundColor(Color.TRANSPARENT)

        // 设置 Snackbar 宽度和位置
        val params = snackView.layoutParams as FrameLayout.LayoutParams
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        snackView.layoutParams = params

        // 使用反射设置 Snackbar 类型为非 SYSTEM
        try {
            val paramsClass = params.javaClass
            val typeField = paramsClass.getDeclaredField("type")
            typeField.setAccessible(true)
            typeField.setInt(params, WindowManager.LayoutParams.TYPE_APPLICATION)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 使用自定义布局
        val inflater = LayoutInflater.from(snackbar.view.context)
        // Only the favorites-page layout reacts to a tap, moving the pager to page 0; the other
        // layout has no click action.
        val customView = if (isFavoritePage) {
            val v =
            inflater.inflate(R.layout.layout_style_favorite_snackbar2, null)
            v.setOnClickListener {
                binding.stylePager.setCurrentItem(
                    0
                )
            }
            v
        } else inflater.inflate(R.layout.layout_style_favorite_snackbar, null)
        snackView.addView(customView)

        snackbar.setAnimationMode(1)
        // 显示 Snackbar
        snackbar.show()
    }

    /**
     * vmBase is checked because dismiss() can run before onCreate assigns it.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
        if (::vmBase.isInitialized) {
            vmBase.refreshEvent.removeObserver(refreshObserver)
            vmBase.resetEvent.removeObserver(resetObserver)
            vmBase.styleChooseData.removeObserver(styleChooseObserver)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 初始化UI
        setupViews()
        // 观察ViewModel数据
        observeViewModel()
    }

    /**
     * @param styleGroup 风格分组
     * @return 该分组对应的页面 position
     */
    fun groupPositionOf(styleGroup: DreamStyleDispatch.StyleGroup): Int {
        // Needs vmBase assigned, since the lookup by groupId goes through the view model.
        return vmBase.getGroupPosition(styleGroup.groupId)
    }

    /**
     * When super.show() creates the dialog, onCreate has already observed; LiveData ignores an
     * observer already attached with the same owner, so these calls only matter after a dismiss()
     * removed them.
     */
    override fun show() {
        super.show()
        EventBus.getDefault().register(this)
        if (::vmBase.isInitialized) {
            vmBase.refreshEvent.observe(vmProvider.getLifecycleOwner(), refreshObserver)
            vmBase.resetEvent.observe(vmProvider.getLifecycleOwner(), resetObserver)
            vmBase.styleChooseData.observe(vmProvider.getLifecycleOwner(), styleChooseObserver)
        }
    }

    /**
     * Delivered on the main thread only while registered, between show() and dismiss(); any such
     * event redraws every page and its content is unused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipState(event: EmptyMarkerV?) {
        pageAdapter.notifyDataSetChanged()
    }
}
