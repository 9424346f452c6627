/*
 * Shows a row of category tabs above a ViewPager that holds one two-column artwork grid per
 * category. refreshData builds the category list, rebuilds the tabs and pages, then posts
 * loadInitialData, which selects the first tab (or the tab matching initSelectGroup) and attaches
 * view-model observers once. Tab clicks and page swipes both go through selectCategoryTab, which
 * recolors the tabs, centers the strip and, when asked, moves the pager. For type 0, idle scrolls
 * and LiveData changes run refreshVideoState and updatePageVideo, which start or recycle videos on
 * the visible page through ArtworkVideoHelper. The pager adapter fills and clears recyclerViews
 * and recyclerViewScrolls, both keyed by page position.
 */
package com.dranonix.art.generator.view.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.MainArtworkTagBinding
import com.dranonix.art.generator.activity.BaseActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkGroup
import com.dranonix.art.generator.helper.ArtworkListHelper
import com.dranonix.art.generator.helper.ArtworkVideoHelper
import com.dranonix.art.generator.helper.PageRefresher
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.view.CustomRegularTextView
import com.dranonix.art.generator.vm.AILabViewModel
import com.dranonix.art.generator.vm.ArtworkPageViewModel
import com.dranonix.art.generator.cn.R

/**
 * type 0 turns on video handling and the mixed grid layouts, and picks the default page's groups
 * from ArtworkListHelper; initSelectGroup is a categoryId that is jumped to after each load.
 */
@SuppressLint("ViewConstructor")
class ArtworkCategoryView(
    context: Context,
    var type: Int,
    var initSelectGroup: String,
) : CoordinatorLayout(context) {

    /**
     * Casts the host context, so a context that is not a LifecycleOwner throws when observers are
     * attached.
     */
    val lifecycleOwner: LifecycleOwner get() = context as LifecycleOwner
    var category: List<ArtworkGroup.Group> = emptyList()
    /**
     * Property initializers and init blocks run in declaration order, so binding exists before
     * setupViews runs in init.
     */
    private val binding = MainArtworkTagBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Its size is the pager's page count, so tabs must be rebuilt before the pager adapter is
     * notified.
     */
    val categoryViews = mutableListOf<TextView>()
    /**
     * Holds only pages the pager has instantiated; a lookup for any other position returns null.
     */
    val recyclerViews = SparseArray<RecyclerView>()
    /**
     * Sum of each page's vertical dy since its top; a missing key reads as 0.
     */
    val recyclerViewScrolls = SparseIntArray()
    var vmArtworkPage: ArtworkPageViewModel? = null
    var vm: AILabViewModel? = null
    var showTopBtn = false
    /**
     * Distance scrolled with negative dy since the last positive dy, compared against 200dp in
     * updateScrollState.
     */
    private var scrollOffset = 0
    /**
     * Stays false from refreshData until the posted loadInitialData runs; tab clicks are dropped
     * while it is false.
     */
    private var initialized = false
    private var observersAttached = false

    init {
        setupViews()
    }

    /**
     * Removes every old tab and creates one fresh TextView per category; labels are set in a
     * second pass once all tabs exist.
     */
    private fun refreshCategoryTabs() {
        categoryViews.forEach { binding.categoryLayout.removeView(it) }
        categoryViews.clear()
        while (categoryViews.size > category.size) {
            categoryViews.remove(categoryViews.last())
        }
        while (categoryViews.size < category.size) {
            val tv = CustomRegularTextView(context)
            tv.setTextColor(Color.parseColor("#D8ECFA"))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            tv.setPadding(DensityUtil.dpToPx(14f), 0, DensityUtil.dpToPx(14f), 0)
            tv.gravity=Gravity.CENTER
            tv.setBackgroundResource(R.drawable.shape_bg_313138_15dp)
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dpToPx(27f)
            )
            // Only the first tab gets a start margin, because the list is still empty when it is
            // created.
            if(categoryViews.isEmpty())lp.marginStart=DensityUtil.dpToPx(8f)
            lp.marginEnd=DensityUtil.dpToPx(8f)
            binding.categoryLayout.addView(tv,lp)
            // Read before add, so it equals this tab's index; the third tab created captures 2,
            // and its listener selects page 2.
            val position = categoryViews.size
            categoryViews.add(tv)
            tv.setOnClickListener { onCategoryTabClick(position, it) }
        }
        category.forEachIndexed { index, item ->
            // The "F.1" placeholder in group names is replaced by the configured tag name
            categoryViews[index].text = item.name
                ?.getName(context.getString(R.string.language_key))
                ?.replace("F.1", ConfigManager2.getInstance().defaultStyleId)
        }
    }

    private fun onCategoryTabClick(position: Int, view: View) {
        // Drops rapid repeat taps and taps that arrive before the posted initial load.
        if (ClickUtil.isFastClick() || !initialized) return
        selectCategoryTab(position, true)
    }

    /**
     * Runs after tab 0 is selected, so a matching categoryId overrides it; with no match, tab 0
     * stays selected.
     */
    private fun prepareInitialCategorySelection() {
        if (TextUtils.isEmpty(initSelectGroup)) return
        for (i in category.indices) {
            if (category[i].categoryId == initSelectGroup) {
                selectCategoryTab(i, true, animate = false, immediate = true)
                return
            }
        }
    }

    /**
     * The visible window is the pager's top y in window coordinates through top plus height plus
     * status bar height; top 300, height 1500 and status bar 60 give 300 to 1860. It does nothing
     * if the current page is not instantiated.
     */
    private fun updatePageVideo(isEnd: Boolean) {
        val index = binding.pager.currentItem
        val recyclerView = recyclerViews[index] ?: return
        if (recyclerView.adapter is GroupArtworkAdapter) {
            val adapter = recyclerView.adapter as GroupArtworkAdapter
            val intArray = IntArray(2)
            binding.pager.getLocationInWindow(intArray)
            val start = intArray[1]
            val end: Int =
                intArray[1] + binding.pager.height + DensityUtil.statusBarHeight()
            ArtworkVideoHelper.getInstance()
                .scheduleEndScroll(
                    recyclerView,
                    adapter.copyArtworks(),
                    isEnd,
                    start,
                    end,
                    false
                )
        }

    }


    /**
     * Kept as one instance so the same runnable can be posted again from refreshVideoState and
     * posted with a delay from the refreshEvent observer.
     */
    private val videoRunnable = Runnable {
        refreshVideoState()
    }

    /**
     * Plays only when progress is 1, the activity is in front, currentIndex is 0, editing is off
     * and indexMap has an entry for 0. Any other outcome, apart from the early returns, recycles
     * the video and sets selectedPosition to -1. The !! reads expect those LiveData values to be
     * set already.
     */
    private fun refreshVideoState() {
        if (!isDefaultType) {
            return
        }
        val vm = vm ?: return
        val vmArtworkPage = vmArtworkPage ?: return
        if (vm.progress.value == 1 && vm.activityOnFrontLiveData.value!!) {
            if (vmArtworkPage.currentIndex.value == 0&&!vmArtworkPage.isEditing.value!!) {
                val index = vmArtworkPage.indexMap.value!![0] ?: -1
                if (index == -1) return
                // If the current page has not been created yet, this retries after the pager's
                // next message instead of recycling.
                if (binding.pager.currentItem >= 0 && recyclerViews[binding.pager.currentItem] == null) {
                    binding.pager.post {
                        videoRunnable.run()
                    }
                    return
                }
                // Skips restarting when selectedPosition already equals this index, so repeated
                // LiveData events do not restart the same video.
                if(vmArtworkPage.selectedPosition.value!=index) {
                    ArtworkVideoHelper.getInstance().init(context as Activity)
                    updatePageVideo(true)
                    vmArtworkPage.selectedPosition.value = index
                    Log.e("qwe123456", "refreshVideoState play: $index")
                }
                return
            }
        }
        ArtworkVideoHelper.getInstance().recycle(context as Activity)
        vmArtworkPage.selectedPosition.value = -1
        Log.e("qwe123456", "refreshVideoState recycle")
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager destroy
     * and recreate every page.
     */
    private fun reloadCategories() {
        refreshCategoryTabs()
        binding.pager.adapter?.notifyDataSetChanged()
    }

    private fun loadInitialData() {
        if (initialized) {
            return
        }
        // Set first, so a second posted call returns at once.
        initialized = true
        selectCategoryTab(0, true)
        prepareInitialCategorySelection()
        // Observers are only attached here, and the observersAttached flag makes sure it happens
        // once per view. A later refreshData reruns the selection without attaching observers
        // again.
        observeViewModels()
    }

    /**
     * Smooth-scrolls only the current page, and only if it is instantiated.
     */
    private fun scrollToTop() {
        recyclerViews[binding.pager.currentItem]?.smoothScrollToPosition(0)
    }


    /**
     * notify false is used from onPageSelected, so a swipe updates the tabs without calling
     * setCurrentItem again. The strip child at index + 1 is the one centered, and the scroll is
     * skipped when no such child exists; with 5 children, index 4 skips it.
     */
    fun selectCategoryTab(
        index: Int,
        notify: Boolean,
        animate: Boolean = true,
        immediate: Boolean = false
    ) {
        categoryViews.forEachIndexed { i, it ->
            if (i == index) {
                it.setTextColor(Color.parseColor("#0B0B0C"))
                it.setBackgroundResource(R.drawable.shape_bg_e7fffd_to_97adf4_15dp)
            } else {
                it.setTextColor(Color.parseColor("#D8ECFA"))
                it.setBackgroundResource(R.drawable.shape_bg_313138_15dp)
            }
        }
        if (binding.categoryLayout.childCount > index + 1)
            // The immediate path posts a jump with no animation, so it runs after the pending
            // layout has placed the tabs.
            if (immediate) {
                binding.categoryLayout.post {
                    scrollTabIntoView(index + 1)
                }
            } else AnimationUtils2.scrollToCenter(
                binding.categoryScroll,
                binding.categoryLayout.getChildAt(index + 1),
            )
        // When the page actually changes, onPageSelected calls back here with notify false, which
        // ends the chain.
        if (notify) binding.pager.setCurrentItem(index, animate)
        // Recomputes showTopBtn for the newly selected page and fires visibleEvent.
        updateShowTopBtn(false)
    }

    /**
     * Every category with a matching id is selected in turn. animation is passed as notify, and
     * the pager switch itself is not animated.
     */
    fun selectCategoryById(categoryId: String, animation: Boolean) {
        category.forEachIndexed { index, item ->
            if (item.categoryId == categoryId) {
                selectCategoryTab(index, animation, false)
            }
        }
    }

    /**
     * Centers the child: its x plus half its width minus half the scroller width. A child at x 400
     * with width 120 in a 1080-wide scroller gives 400 + 60 - 540 = -80.
     */
    private fun scrollTabIntoView(index: Int) {
        binding.categoryScroll.scrollTo(
            (binding.categoryLayout.getChildAt(index).x).toInt()
                    + binding.categoryLayout.getChildAt(index).width / 2
                    - binding.categoryScroll.width / 2,
            0
        )
    }

    /**
     * Returns when indexMap has no entry for this view's type. A positive dy asks PageRefresher
     * for setPageDelayed(50, 1); otherwise, past 200dp of scrollOffset, it calls
     * setPageImmediately(0).
     */
    private fun updateScrollState(isUp: Boolean) {
        val vmArtworkPage = vmArtworkPage ?: return
        val index = vmArtworkPage.indexMap.value!![type] ?: return
        if (isUp) {
            PageRefresher.getInstance().setPageDelayed(50, 1)
        } else if (scrollOffset > DensityUtil.dpToPx(200f)) {
            PageRefresher.getInstance().setPageImmediately(0)
        }
    }

    /**
     * The value stored in indexMap under type is used as the page key into recyclerViewScrolls.
     * With a 1080 screen width, 600 accumulated is past 540, so showTopBtn is true unless isShow
     * is set. visibleEvent then tells observers to read showTopBtn.
     */
    private fun updateShowTopBtn(isShow: Boolean) {
        val vmArtworkPage = vmArtworkPage ?: return
        val index = vmArtworkPage.indexMap.value!![type] ?: return
        showTopBtn = isItemPastHalfScreen(index) && !isShow
        vm?.visibleEvent?.value = true
    }

    private fun createRecyclerView(position: Int): View {
        val recyclerView = RecyclerView(context)
        // For type 0, every page except 0 and 11 uses a GridLayoutManager whose lookup lets
        // empty-view rows span both columns; all other pages use a two-column staggered grid.
        if (type == 0 &&
            position != 0 &&
            position != 11
        )
            recyclerView.layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = EmptyRowSpanLookup(recyclerView)
            }
        else
            recyclerView.layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        recyclerView.setPadding(0, 0, DensityUtil.dpToPx(10f), 0)
        recyclerView.setHasFixedSize(true)
        val artworkGroup = category[position]
        // Clicks on the AI expand entry start AiExpandEntryHelper when the host is a BaseActivity;
        // other clicks go to artworkEvent. Long clicks on normal artworks toggle the favorite and
        // pass the callback value to closeEvent.
        val listener = object : GroupArtworkAdapter.ArtworkActionListener {
            override fun onArtworkClick(artwork: Artwork) {
                if (artwork.isAiExpandEntry) {
                    if (context is BaseActivity) {
                        AiExpandEntryHelper(context as BaseActivity).start()
                    }
                } else {
                    vmArtworkPage?.artworkEvent?.value = artwork
                }
            }

            override fun onArtworkLongClick(artwork: Artwork) {
                if (artwork.isAiExpandEntry) {
                    return
                }
                ArtworkFavoriteManager.INS.changeArtworkFavorite(artwork) {
                    vm?.closeEvent?.value = it
                }
            }
        }
        recyclerView.adapter = GroupArtworkAdapter(
            context,
            artworkGroup,
            type,
            position,
            listener,
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scrolling cancels pending video scheduling, so playback is worked out again only
                // once the list settles.
                if (isDefaultType) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updatePageVideo(false)
                        updateShowTopBtn(false)
                    } else {
                        ArtworkVideoHelper.getInstance().cancelPending()
                    }
                }
                // This runs for every type when scrolling goes idle. The default-type
                // block above also handles video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateShowTopBtn(false)
                    PageRefresher.getInstance().setPageDelayed(500, 0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds dy to this page's running total; an absent key starts from 0.
                recyclerViewScrolls.put(
                    position,
                    recyclerViewScrolls[position] + dy
                )
                // Positive dy resets scrollOffset and forces showTopBtn false through isShow;
                // negative dy adds its size, so dy -30 adds 30.
                if (dy > 0) {
                    scrollOffset = 0
                    updateShowTopBtn(true)
                } else {
                    scrollOffset -= dy
                    updateShowTopBtn(false)
                }
                updateScrollState(dy > 0)
                // At the very top the total is reset to 0, so the running sum cannot drift away
                // from the real position.
                if (!recyclerView.canScrollVertically(-1)) {
                    recyclerViewScrolls.put(position, 0)
                }
            }
        })
        return recyclerView
    }

    /**
     * The adapter is set before refreshData, because refreshData notifies it.
     */
    private fun setupViews() {
        setupPagerAdapter()
        setupPageListener()
        refreshData()
    }

    private fun setupPageListener() {
        binding.searchButton.setOnClickListener(this::onTopButtonClick)
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A swipe syncs the tab highlight without moving the pager again, then updates the
            // view model's page mapping.
            override fun onPageSelected(position: Int) {
                selectCategoryTab(position, false)
                vmArtworkPage?.updateMapping(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun onTopButtonClick(v: View) {
        if (ClickUtil.isFastClick()) return
        vmArtworkPage?.finishEvent?.value = true
    }

    private fun setupPagerAdapter() {
        binding.pager.adapter = object : PagerAdapter() {
            override fun instantiateItem(
                container: ViewGroup,
                position: Int
            ): Any {
                val recyclerView = createRecyclerView(position)
                container.addView(recyclerView)
                if (recyclerView is RecyclerView) {
                    // Registering here is what lets updatePageVideo, scrollToTop and
                    // scrollToTemplate find the page; its scroll total starts at 0.
                    recyclerViews.put(position, recyclerView)
                    recyclerViewScrolls.put(position, 0)
                }
                return recyclerView
            }

            override fun destroyItem(
                container: ViewGroup,
                position: Int,
                obj: Any
            ) {
                // Removing both entries makes later lookups for off-screen pages return null.
                container.removeView(obj as View)
                recyclerViews.remove(position)
                recyclerViewScrolls.delete(position)
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            override fun getItemPosition(obj: Any): Int {
                return POSITION_NONE
            }

            // Counts tab views rather than categories, which is why reloadCategories rebuilds the
            // tabs before notifying.
            override fun getCount(): Int {
                return categoryViews.size
            }
        }
    }

    private val isDefaultType get() = type == 0

    /**
     * Groups whose artworks are null or empty are dropped. Each kept group is rebuilt as a new
     * Group and given the same artworks list, so tab and page indices follow this filtered list.
     */
    private fun buildCategories() {
        val list = mutableListOf<ArtworkGroup.Group>()
        ArtworkListHelper.getGroupsForPage(isDefaultType).forEach {
            val artworks = it.artworks
            if (artworks != null && artworks.isNotEmpty()) {
                val group = ArtworkGroup.Group(it)
                group.artworks = artworks
                list.add(group)
            }
        }
        category = list
    }

    /**
     * The threshold is half the screen width, compared against the page's accumulated vertical
     * scroll.
     */
    private fun isItemPastHalfScreen(index: Int) =
        recyclerViewScrolls[index] > DensityUtil.getScreenWidth() / 2f

    /**
     * The view models come only from a ViewModelActivity. Otherwise they stay null, and
     * all video and top-button logic returns early.
     */
    private fun observeViewModels() {
        // Both view models come from the activity's viewModelHolder; with any other host they stay
        // null.
        if (context is ViewModelActivity) {
            val activity = context as ViewModelActivity
            vm = activity.viewModelHolder.value[AILabViewModel::class.java]
            vmArtworkPage = activity.viewModelHolder.value[ArtworkPageViewModel::class.java]
        }
        val vm = vm
        val vmArtworkPage = vmArtworkPage
        // The flag keeps repeated loads from adding a second set of observers to the same
        // LiveData.
        if (vm != null && vmArtworkPage != null && !observersAttached) {
            observersAttached = true
            vm.progress.observe(lifecycleOwner, {
                refreshVideoState()
                PageRefresher.getInstance().setPageImmediately(0)
            })
            vm.activityOnFrontLiveData.observe(lifecycleOwner, {
                refreshVideoState()
            })
            vmArtworkPage.clearEvent.observe(lifecycleOwner,{
                refreshVideoState()
            })
            vmArtworkPage.isEditing.observe(lifecycleOwner, {
                refreshVideoState()
            })
            vmArtworkPage.refreshEvent.observe(lifecycleOwner, {
                // The delay runs refreshVideoState 60ms after the refresh, once the pages have
                // settled.
                binding.pager.postDelayed(videoRunnable,60)
                updateShowTopBtn(false)
                PageRefresher.getInstance().setPageImmediately(0)
            })
        }
    }

    /**
     * Stops the current video first, then scrolls the current page to the top 100ms later on the
     * main thread.
     */
    fun resetAndScrollToTop() {
        ArtworkVideoHelper.getInstance().stopVideo()
        ThreadUtils.postToMainThreadDelayed({
            scrollToTop()
        }, 100L)
    }

    /**
     * Called from init and again by outside code. Resetting initialized lets the posted
     * loadInitialData run the selection again, and drops tab taps until it does.
     */
    fun refreshData() {
        buildCategories()
        reloadCategories()
        initialized = false
        binding.categoryLayout.post { loadInitialData() }
    }

    /**
     * Counts items before the first one with this templateId; for templates a, b, c and id c it
     * scrolls to 2.
     */
    fun scrollToTemplate(templateId: String) {
        if (TextUtils.isEmpty(templateId)) return
        val index = binding.pager.currentItem
        val list = category[index].artworks
        var position = 0
        if (list != null) {
            val iterator = list.iterator()
            while (iterator.hasNext() && iterator.next().templateId != templateId) {
                position++
            }
        }
        recyclerViews[binding.pager.currentItem]?.scrollToPosition(position)
    }

    /**
     * Empty-view items take both spans of the two-column grid; every other item, or any adapter
     * that is not a GroupArtworkAdapter, takes one.
     */
    private class EmptyRowSpanLookup(private val rv: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            val adapter = rv.adapter
            if (adapter !is GroupArtworkAdapter) return 1
            val type = adapter.getItemViewType(position)
            if (type == R.layout.rv_item_empty_view) {
                return 2
            }
            return 1

        }
    }
}
