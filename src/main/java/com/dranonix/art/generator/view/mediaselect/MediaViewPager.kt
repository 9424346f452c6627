/*
 * A layout that shows a row of file-kind tabs above a ViewPager of media grid pages, all driven by
 * a MediaPagerViewModel. Until initVm runs, the pager reports zero pages and every view model call
 * is skipped. Flows from the view model rebuild the pages and tabs, move the tab highlight, scroll
 * the pager and show or hide the demo tip. Swipes and tab taps go back to the view model, while
 * item clicks, source selection and loading visibility go out through the Callback2 given to
 * setCb.
 */
package com.dranonix.art.generator.view.mediaselect

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.MediaPagerBinding
import com.dranonix.art.generator.adapter.MediaSelectorAdapter
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.bean.media.FileKind
import com.dranonix.art.generator.bean.media.MediaDemo
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.FileKindChipView
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.MediaPagerViewModel
import com.dranonix.art.generator.vm.MediaPagerViewModel.UIState

class MediaViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) : LifecycleConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Stays null until initVm, and every use goes through a safe call, so calls made earlier do
     * nothing.
     */
    private var viewModel: MediaPagerViewModel? = null
    private var callback: Callback2 ?= null

    /**
     * The init block reads this binding, so the layout is inflated into this view while it is
     * being constructed.
     */
    private val binding: MediaPagerBinding by lazy {
        MediaPagerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Holds only live pages keyed by position: createPageView adds them and destroyItem removes
     * them, so a fileKinds emission reloads only pages that exist.
     */
    private val itemViews = mutableMapOf<Int, MediaGridView>()

    /**
     * Kept in the same order as the kind list, so a tab's index is also its page position.
     */
    private val tabViews = mutableListOf<FileKindChipView>()

    /**
     * Passes grid events to the outer callback and drops them if setCb has not been called.
     */
    private val adapterCallback = object : MediaSelectorAdapter.MediaSelectorListener {
        override fun onSourceSelected(position: Int) {
            callback?.onPageChanged(position)
        }

        override fun onItemSelected(fileItem: FileItem) {
            callback?.onItemClick(fileItem)
        }


    }

    init {
        binding.viewPager.adapter = object : PagerAdapter() {

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                itemViews.remove(position)
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                // Returns 0 before initVm, so the pager shows no pages until a view model is set.
                return viewModel?.getFileKindCount() ?: 0
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val rv = createPageView(position)
                container.addView(rv)
                return rv
            }

        }
    }

    /**
     * Every call builds a new grid and asks the view model to fill it for this position.
     */
    private fun createPageView(position: Int): View {
        val rv = MediaGridView(context, null, 0).apply {
            setAdapterCallBack(adapterCallback)
        }
        viewModel?.loadPage(position, rv)
        itemViews[position] = rv
        return rv
    }

    private fun notifyHidden() {
        callback?.onVisibilityChanged(false)
    }

    private fun setupListeners() {
        binding.tvUseDemoTip.setOnClickListener {
            useDemo()
        }
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // 滚动状态改变时调用
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // 页面正在滚动时调用
            }

            override fun onPageSelected(position: Int) {
                // 页面被选中时调用
                viewModel?.selectKind(position)
            }
        })
    }

    /**
     * Rebuilds the tabs from scratch. Each tab is 90dp wide with a 10dp end margin, and only the
     * first gets a 15dp start margin, so three tabs span 15 + 3 × 100 = 315dp.
     */
    private fun buildTabs(list: List<FileKind>) {
        tabViews.clear()
        binding.llContainFolder.removeAllViews()
        list.forEachIndexed { index, fileKind ->
            val view = FileKindChipView(context, fileKind)
            val layoutParams = LinearLayout.LayoutParams(DensityUtils.dpToPx(90f), ViewGroup.LayoutParams.MATCH_PARENT)
            if (index == 0) {
                layoutParams.marginStart = DensityUtils.dpToPx(15f)
            }
            layoutParams.marginEnd = DensityUtils.dpToPx(10f)
            tabViews.add(view)
            view.setOnClickListener {
                // The tap does not move the pager itself; the pager moves only when
                // scrollEventsFlow emits an index, as collected in initVm.
                viewModel?.scrollTo(index)
            }
            view.layoutParams = layoutParams
            // The kind name is stored as the tag and later compared with UIState.selectTag.
            view.tag = fileKind.kindName

            binding.llContainFolder.addView(view)
        }
        viewModel?.let {
            // New tabs start unselected, so the current state is applied again right after the
            // rebuild.
            updateTabSelection(it.uiStateFlow.value)
        }
    }

    private fun updateTabSelection(state: UIState) {
        tabViews.forEach {
            // Matching is by name, so two kinds with the same kindName would both be highlighted.
            if (state.selectTag == it.tag) {
                it.isSelected = true
            } else {
                it.isSelected = false
            }
        }
    }

    /**
     * Empty text collapses the tip to zero height and hides it. Any other text makes it wrap its
     * content, underlines it and shows it.
     */
    private fun updateTip(text: String) {
        if (TextUtils.isEmpty(text)) {
            val params = binding.tvUseDemoTip.layoutParams
            params.height = 0
            binding.tvUseDemoTip.layoutParams = params
            binding.tvUseDemoTip.visibility = View.GONE
        } else {
            val params = binding.tvUseDemoTip.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.tvUseDemoTip.layoutParams = params
            binding.tvUseDemoTip.text = text
            TextViewUtil.setUnderline(binding.tvUseDemoTip)
            binding.tvUseDemoTip.visibility = View.VISIBLE
        }
    }

    private fun notifyShown() {
        callback?.onVisibilityChanged(true)
    }

    /**
     * Steps run in order: get the view model from the provider, pass it the demo settings, start
     * the collectors, then load data and attach listeners.
     */
    fun initVm(
        viewModelProvider: ViewModelProvider,
        demoData: List<MediaDemo>,
        totalCount: Int,
        currentIndex: Int,
        demoEnabled: Boolean,
        useDemoTip: String,
        tipType: Int
    ) {
        viewModel = viewModelProvider[MediaPagerViewModel::class.java]
        viewModel?.setDemoData(demoData, totalCount, currentIndex, demoEnabled, useDemoTip, tipType)

        // Each collector pauses while the lifecycle is below STARTED.
        lifecycleScope.launchWhenStarted {
            viewModel?.loadingEventsFlow?.collect {
                if (it) {
                    notifyShown()
                } else {
                    notifyHidden()
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel?.fileKinds?.collect {
                // The adapter is refreshed first so the page count matches the new kinds, then
                // live pages reload, then the tabs are rebuilt.
                binding.viewPager.adapter?.notifyDataSetChanged()
                itemViews.forEach { (i, p) ->
                    viewModel?.loadPage(i, p)
                }
                buildTabs(it)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel?.demoTip?.collect {
                updateTip(it)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel?.uiStateFlow?.collect {
                updateTabSelection(it)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel?.scrollEventsFlow?.collect {
                // Scrolls with animation to the index the view model emits.
                binding.viewPager.setCurrentItem(it, true)
            }
        }

        loadData()
        setupListeners()
    }

    fun loadData() {
        viewModel?.loadData()
    }

    fun useDemo() {
        viewModel?.showTipDialog(context)
    }

    interface Callback2 {
        fun onPageChanged(position: Int)

        fun onVisibilityChanged(show: Boolean)

        fun onItemClick(fileItem: FileItem)
    }

    /**
     * Replaces any earlier callback, so there is only one receiver at a time.
     */
    fun setCb(cb: Callback2) {
        callback = cb
    }

}
