/*
 * Shows a style picker whose horizontal tab strip of style groups and paged style list both mirror
 * a UIState held by DreamStyleSelectViewModel. State flows one way: the view model's uiState is
 * collected on the main thread and each value is applied to the tabs, the style pages and the
 * favorites page, while tab clicks and page swipes go back to the view model as intents. One-off
 * events arrive through the view model's LiveData, and an EventBus marker makes the pager rebind
 * its items. show and dismiss work as a pair: show registers with EventBus and restarts collection
 * if it was cancelled, and dismiss cancels collection and unregisters.
 */
package com.dranonix.art.generator.dialog.dreamStyle

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleGroupAdapter
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter5
import com.dranonix.art.generator.adapter.dreamStyle.DreamStylePagerAdapter
import com.dranonix.art.generator.bean.aidream.dreamedit.style.Event
import com.dranonix.art.generator.bean.aidream.dreamedit.style.FavorPageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.StylePageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.TabState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import host.IViewModelProvider
import event.EmptyMarkerV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import app.ui.binding.DialogDreamStyleChooseBinding
import org.greenrobot.eventbus.ThreadMode

class DreamStyleChooseDialogV2(private val viewModelProvider: IViewModelProvider) : BaseDialog(viewModelProvider.getActivity()) {

    private val binding: DialogDreamStyleChooseBinding = DialogDreamStyleChooseBinding.inflate(layoutInflater)
    /**
     * Handle for the uiState collection; dismiss cancels it and show relaunches collection when
     * this job is no longer active.
     */
    private var uiStateJob: Job? = null
    private val styleGroupAdapter: DreamStyleGroupAdapter = DreamStyleGroupAdapter(context, true)

    /**
     * Falls back to the dialog's own context when the provider returns no activity.
     */
    private val stylePagerAdapter: DreamStylePagerAdapter =
        DreamStylePagerAdapter(viewModelProvider.getActivity() ?: context, true)

    /**
     * Resolved lazily from the provider's request state on first use, which happens in onCreate
     * through observeEvents, so the provider must have that state ready by then.
     */
    private val viewModel: DreamStyleSelectViewModel by lazy {
        viewModelProvider.getRequestState().value.let {
            it.get(
                DreamStyleSelectViewModel::class.java
            )
        }
    }

    // Page 0 is the favorites page; the style group pages follow it.
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        // Pages map to group indices by subtracting one, the inverse of applyTabState: for
        // example, swiping to page 3 selects tab index 2.
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                viewModel.sendIntent(UserIntent.SelectFavoriteTabIntent)
            } else {
                viewModel.selectTabAt(position - 1)
            }
        }
    }

    private fun observeViewModel() {
        // The scope is not tied to the dialog's lifecycle; the only place it is stopped is the
        // cancel in dismiss.
        uiStateJob = CoroutineScope(Dispatchers.Main).launch {
            viewModel.uiState.collect(UiStateCollector())
        }
    }

    private fun applyFavorPageState(state: FavorPageUIState) {
        stylePagerAdapter.setFavorites(state.favorStyleList)
    }

    private fun applyStylePageState(state: StylePageUIState) {
        stylePagerAdapter.setStyles(state.styleGroups, state.styleType)
        stylePagerAdapter.setSelectedStyle(state.selectedDreamStyleItem, state.selectedSecondaryDreamStyle)
    }

    private fun applyTabState(state: TabState) {
        // The tab list receives its groups only once; later states with different styleGroups do
        // not replace them, though the selected group and favorite flag are updated on every
        // state.
        if (styleGroupAdapter.styleGroups == null) {
            styleGroupAdapter.styleGroups = state.styleGroups
        }
        styleGroupAdapter.selectGroup(state.selectedGroup)
        styleGroupAdapter.updateFavorite(state.selectedFavorTab)
        // The pager jumps without animation; when the page actually changes and the callback is
        // registered, onPageSelected reports it back to the view model.
        if (state.selectedFavorTab) {
            binding.stylePager.setCurrentItem(0, false)
        } else {
            binding.stylePager.setCurrentItem(state.selectedGroupIdx + 1, false)
        }
    }

    /**
     * Tabs are applied first, which also moves the pager, then the style page content, then the
     * favorites.
     */
    private fun applyUiState(state: UIState) {
        applyTabState(state.tabState)
        applyStylePageState(state.stylePageUIState)
        applyFavorPageState(state.favorPageUIState)
    }

    private fun handleEvent(event: Event) {
        // Only this event type with from equal to 1 opens the secondary list; every other event is
        // ignored.
        if (event is Event.QueryToShowSecondaryListViewEvent) {
            if (event.from == 1) {
                stylePagerAdapter.showSecondaryList()
            }
        }
    }

    private fun schedulePageListener() {
        // Registration waits 200 ms so the pager positioning done while setup applies the current
        // state is not reported back as user intents.
        binding.stylePager.postDelayed({ registerPageListener() }, 200L)
    }

    private fun registerPageListener() {
        binding.stylePager.registerOnPageChangeCallback(pageChangeListener)
    }

    private fun setupListeners() {
        styleGroupAdapter.setOnStyleSelectListener(object : DreamStyleGroupAdapter.OnStyleSelectListener {
            override fun onFavoriteClick() {
                viewModel.sendIntent(UserIntent.SelectFavoriteTabIntent)
            }

            override fun onGroupSelected(styleGroup: DreamStyleDispatch.StyleGroup) {
                viewModel.sendIntent(UserIntent.SelectTabIntent(styleGroup.groupId, true))
            }
        })
        binding.closeButton.setOnClickListener {
            onCancelClick(it)
        }
        binding.backgroundView.setOnClickListener {
            onDismissClick(it)
        }
        binding.containerLayout.setOnClickListener {
            onEmptyClick(it)
        }
        schedulePageListener()
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun onDismissClick(view: View?) {
        dismiss()
    }

    // Consumes clicks so they do not reach the background view.
    private fun onEmptyClick(view: View?) {}
    private fun setupViews() {
        binding.styleGroupList.setAdapter(styleGroupAdapter)
        binding.styleGroupList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        binding.stylePager.setAdapter(stylePagerAdapter)
        // Keeps three pages on each side of the current one alive.
        binding.stylePager.setOffscreenPageLimit(3)
        // Applies the current value synchronously so the views are filled before the collector
        // launched in observeViewModel, which is dispatched later on the main thread, delivers its
        // first value.
        applyUiState(viewModel.uiState.value)
    }

    private fun observeEvents() {
        val owner: LifecycleOwner = viewModelProvider.getLifecycleOwner()
        val data: LiveData<*> = viewModel.events
        // Observation follows the provider's lifecycle owner rather than show and dismiss, and
        // values that are not an Event are dropped.
        data.observe(owner, Observer { event: Any? ->
            if (event is Event) {
                handleEvent(event)
            }
        })
    }

    /**
     * Hands the caller's style action listener, which may be null, to the pager adapter.
     */
    fun onDreamStyleItemSelected(listener: DreamStyleAdapter5.Companion.OnStyleActionListener?) {
        stylePagerAdapter.setListener(listener)
    }

    /**
     * Both steps run after the dialog closes, and a later show undoes them.
     */
    override fun dismiss() {
        super.dismiss()
        uiStateJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Exposes the frame from the binding so callers can place views inside the dialog.
     */
    fun getContainer(): ViewGroup = binding.containerFrame

    /**
     * Collection starts before setupViews, and setupListeners runs last so click handlers and the
     * delayed page callback are attached only after the views have their adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        observeViewModel()
        observeEvents()
        setupViews()
        setupListeners()
    }

    fun getProvider(): IViewModelProvider = viewModelProvider

    /**
     * super.show runs onCreate on the first show, so that job is still active and nothing
     * relaunches; a null job also compares unequal to false; only a job cancelled by dismiss
     * starts a new collection.
     */
    override fun show() {
        super.show()
        if (uiStateJob?.isActive == false) {
            observeViewModel()
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Any EmptyMarkerV posted while the dialog is registered makes the pager rebind its items on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipState(marker: EmptyMarkerV) {
        stylePagerAdapter.notifyDataSetChanged()
    }

    /**
     * Bridges the flow to applyUiState; emit runs in the collecting coroutine on the main
     * dispatcher.
     */
    private inner class UiStateCollector : FlowCollector<UIState> {
        override suspend fun emit(value: UIState) {
            applyUiState(value)
        }
    }
}
