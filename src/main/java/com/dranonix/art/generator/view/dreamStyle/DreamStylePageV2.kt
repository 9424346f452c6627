/*
 * A horizontal two-row style grid that stays in sync with a DreamStyleSelectViewModel. The host
 * must call initViewModel first. That call observes VIP status and view-model events and starts a
 * main-thread coroutine that renders each UI state into the adapter. Scrolling by hand selects the
 * matching group tab. The view model's scroll events move the list. A smooth scroll suppresses tab
 * syncing until the list goes idle. Attach and detach restart and cancel the state collection.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter5
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.aidream.dreamedit.style.Event
import com.dranonix.art.generator.bean.aidream.dreamedit.style.StylePageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel.Companion.UiEvent
import host.IViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.binding.DreamStylePageBinding

class DreamStylePageV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // View Binding
    private val r: DreamStylePageBinding = DreamStylePageBinding.inflate(
        LayoutInflater.from(getContext()), this, true
    )

    // 核心组件
    private lateinit var vm: DreamStyleSelectViewModel
    /**
     * Holds the running state collector, so no two collectors run at once and detaching can stop
     * it.
     */
    private var uiStateJob: Job? = null
    private val adapter = DreamStyleAdapter5(context, r.styleList)
    /**
     * Lays the styles out horizontally with a span count of 2.
     */
    private val layoutManager = CenterGridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)

    // 滚动时联动选中对应分组的Tab
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Reacts only to dragging or settling. Scroll callbacks in other states do not change
            // the selected tab.
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                // The view model is lateinit, so scrolling before initViewModel throws
                // UninitializedPropertyAccessException.
                vm.selectTabAt(getCurGroupIdx())
            }
        }
    }

    init {
        initRecyclerView()
        setupListeners()
    }

    /**
     * 获取当前可见的风格分组索引
     */
    private fun getCurGroupIdx(): Int {
        // If the last fully visible item is the last normal style, the result is the group count.
        // Otherwise the group comes from the first visible item.
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        return if (vm.isLastNormalStyle(lastCompletelyVisibleItemPosition)) {
            return vm.getGroupCount()
        } else {
            vm.getGroupIndexForVisibleStyle(layoutManager.findFirstVisibleItemPosition())
        }
    }

    private fun handleEvent(event: UiEvent) {
        when (event) {
            is Event.QueryToShowSecondaryListViewEvent -> {
                // Only events whose from value is 0 refresh the adapter; other sources are ignored
                // here.
                if (event.from == 0) {
                    adapter.scheduleRefresh()
                }
            }

            is Event.ScrollToStyleEvent -> {
                if (event.needSmoothScroll) {
                    // Detaching the tab-sync listener keeps the settling scroll from reselecting
                    // tabs while the list travels to styleIdx.
                    r.styleList.removeOnScrollListener(scrollListener)
                    r.styleList.smoothScrollToPosition(event.styleIdx)
                } else {
                    r.styleList.scrollToPosition(event.styleIdx)
                }
            }
        }
    }


    /**
     * 设置用户交互监听器
     */
    private fun setupListeners() {
        // 滚动监听：联动选中Tab
        r.styleList.addOnScrollListener(
            scrollListener
        )

        // 滚动停止后重新挂上联动监听（平滑滚动时会被移除）
        r.styleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing all listeners before re-adding leaves exactly these two registered,
                    // so repeated idle states never stack duplicate copies of the tab-sync
                    // listener.
                    r.styleList.clearOnScrollListeners()
                    r.styleList.addOnScrollListener(scrollListener)
                    r.styleList.addOnScrollListener(this)
                }
            }
        })

        // 更多风格按钮点击
        r.moreStyleButton.setOnClickListener {
            // Throttled taps are dropped before any intent is sent.
            if (ClickUtils.isThrottledDefault()) return@setOnClickListener
            vm.sendIntent(UserIntent.ClickMoreStyleIntent)
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // With no item animator, list updates apply without change animations.
        r.styleList.itemAnimator = null
        r.styleList.adapter = adapter
        r.styleList.layoutManager = layoutManager
    }

    /**
     * 观察ViewModel数据变化
     */
    private fun observeViewModel() {
        // VIP状态监听
        VipViewModel.getInstance().vipStatus.observe(context as LifecycleOwner) {
            // VIP status changes only redraw the badges; the item list is untouched.
            adapter.refreshVipBadges()
        }

        // UI状态监听
        collectUiState()

        // 事件监听
        vm.events.observe(
            context as LifecycleOwner
        ) {
            // The LifecycleOwner cast requires the hosting context to be one, otherwise a
            // ClassCastException is thrown.
            handleEvent(it)
        }
    }

    private fun collectUiState() {
        // Cancelling first keeps a single collector when this runs again from onAttachedToWindow.
        uiStateJob?.cancel()
        // The Main dispatcher is needed because rendering touches adapter and view state.
        val uiStateScope = CoroutineScope(Dispatchers.Main)
        uiStateJob = uiStateScope.launch {
            vm.uiState.collect { state ->
                if (!state.tabState.selectedFavorTab) {
                    // States are ignored while the favourites tab is selected, so this page keeps
                    // its last rendered list.
                    renderState(state.stylePageUIState)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts collection only after initViewModel has run and when no collector is active.
        if (::vm.isInitialized && uiStateJob?.isActive != true) {
            collectUiState()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops collection while off-window; onAttachedToWindow resumes it.
        uiStateJob?.cancel()
        uiStateJob = null
        super.onDetachedFromWindow()
    }

    private fun applyState(state: StylePageUIState) {
        // Items are set before the selection and favourite ids are applied.
        adapter.setItems(state.normalStyleList, state.styleType)
        adapter.setSelectedStyle(state.selectedDreamStyleItem?.stylesId, state.selectedSecondaryDreamStyle?.stylesId)
        adapter.setSelectedStyleIds(state.favorStyleList)
    }

    private fun renderState(state: StylePageUIState) {
        applyState(state)
    }

    fun initViewModel(vmProvider: IViewModelProvider) {
        // Reads the current request state value and takes the DreamStyleSelectViewModel from it,
        // then starts observing.
        this.vm = vmProvider.getRequestState().value.get(DreamStyleSelectViewModel::class.java)
        observeViewModel()
    }

    fun setCb(listener: DreamStyleAdapter5.Companion.OnStyleActionListener) {
        // Forwards style actions from the adapter to the given listener.
        adapter.setListener(listener)
    }


}
