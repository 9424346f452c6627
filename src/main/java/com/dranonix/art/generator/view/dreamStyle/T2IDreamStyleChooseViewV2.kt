/*
 * Hosts a horizontal tab strip of style groups, which also has a favorites entry, above a two-page
 * pager with favorites at index 0 and styles at index 1. It keeps both in step with
 * DreamStyleSelectViewModel. Tab clicks and page swipes become UserIntents sent to the view model.
 * Its uiState flow is collected on the main dispatcher, and applyTabState pushes the selected
 * group and pager page back into the views. bindViewModel must run before any tab click or page
 * change, since the listeners read the lateinit vm. Collection stops on detach and restarts on the
 * next attach.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter5
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleConfig
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleGroupAdapter
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.aidream.dreamedit.style.TabState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import host.IViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.binding.ViewDreamStyleChooseV2Binding

class T2IDreamStyleChooseViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = ViewDreamStyleChooseV2Binding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var vm: DreamStyleSelectViewModel
    private var observeJob: Job? = null

    private val tabAdapter = DreamStyleGroupAdapter(context)
    /**
     * Each page is built once on first access, then shared by the pager, bindViewModel and setCb.
     */
    private val favoritePageLazy = lazy { DreamStyleFavoritePageV2(context) }
    private val stylePageLazy = lazy { DreamStylePageV2(context) }

    inner class DreamStylePageAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return 2
        }

        /**
         * Each page view is returned as its own key, so an identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = getPageForPosition(position)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    private fun getPageForPosition(position: Int): View {
        return if (position == 0) {
            favoritePageLazy.value
        } else {
            stylePageLazy.value
        }
    }

    init {
        // setupViewPager runs before the page change listener is added, so setting the first page
        // sends no intent while vm is still unset.
        setupViewPager()
        bindListeners()
    }

    private fun bindListeners() {
        tabAdapter.setOnStyleSelectListener(object : DreamStyleGroupAdapter.OnStyleSelectListener {
            override fun onGroupSelected(styleGroup: DreamStyleDispatch.StyleGroup) {
                vm.sendIntent(UserIntent.SelectTabIntent(styleGroup.groupId, true))
            }

            override fun onFavoriteClick() {
                vm.sendIntent(UserIntent.SelectFavoriteTabIntent)
            }
        })
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // 仅在页面与当前选中状态不一致时才发送意图
                when (position) {
                    0 -> {
                        if (!vm.isFavorTabSelected()) {
                            vm.sendIntent(UserIntent.SelectFavoriteTabIntent)
                        }
                    }
                    1 -> {
                        if (vm.isFavorTabSelected()) {
                            vm.sendIntent(UserIntent.BackToStyleTabIntent)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setupViewPager() {
        binding.styleGroupList.setAnimation(null)
        binding.styleGroupList.setAdapter(tabAdapter)
        binding.styleGroupList.setLayoutManager(
            CenterGridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false)
        )
        val layoutParams = binding.viewPager.getLayoutParams()
        // The height is changed on the existing params object before the first layout, so it is
        // picked up without reassigning.
        layoutParams.height = DreamStyleConfig.PAGE_HEIGHT
        binding.viewPager.setAdapter(DreamStylePageAdapter())
        // ViewPager clamps 2 to the last index, so the styles page at index 1 is shown first.
        binding.viewPager.setCurrentItem(2)
    }

    private fun observeViewModel() {
        // Any earlier collection is cancelled so at most one job applies states. Each call makes a
        // new main-dispatcher scope, so only cancelling observeJob stops it.
        observeJob?.cancel()
        observeJob = CoroutineScope(Dispatchers.Main).launch {
            vm.uiState.collect { state ->
                applyUiState(state)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Collection restarts on reattach only once bindViewModel has set vm and no job is
        // running. Calling bindViewModel while attached leaves a job set, so this then skips.
        if (::vm.isInitialized && observeJob == null) {
            observeViewModel()
        }
    }

    override fun onDetachedFromWindow() {
        observeJob?.cancel()
        observeJob = null
        super.onDetachedFromWindow()
    }

    private fun applyUiState(state: UIState) {
        applyTabState(state.tabState)
    }

    private fun applyTabState(state: TabState) {
        tabAdapter.styleGroups = state.styleGroups
        tabAdapter.selectGroup(state.selectedGroup)
        tabAdapter.updateFavorite(state.selectedFavorTab)
        // The scroll target is selectedGroupIdx shifted by one position in the tab list.
        binding.styleGroupList.smoothScrollToPosition(state.selectedGroupIdx + 1)
        // Changing the page here triggers onPageSelected, which sends nothing because the view
        // model's favorite flag already matches.
        if (state.selectedFavorTab) {
            binding.viewPager.setCurrentItem(0)
        } else {
            binding.viewPager.setCurrentItem(1)
        }
    }

    fun bindViewModel(vmProvider: IViewModelProvider) {
        // The view model is looked up by class in the provider's request-state map. The following
        // calls create both lazy pages if they do not exist yet and pass the same provider to
        // them.
        vm = vmProvider.getRequestState().value[DreamStyleSelectViewModel::class.java]
        observeViewModel()
        favoritePageLazy.value.bind(vmProvider)
        stylePageLazy.value.initViewModel(vmProvider)
    }

    fun setCb(listener: DreamStyleAdapter5.Companion.OnStyleActionListener) {
        // The same listener goes to both pages, creating them if needed, so style actions from
        // either page reach one handler.
        favoritePageLazy.value.setCb(listener)
        stylePageLazy.value.setCb(listener)
    }
}
