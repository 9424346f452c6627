/*
 * Builds a lineart topic screen with three parts: a banner list of video cards loaded from an
 * asset JSON file, a horizontal tag strip, and a ViewPager with one staggered artwork grid per
 * entry of categories. The pager adapter builds pages lazily, and each page's list, adapter,
 * scroll offset and thumb-video flag are stored in sparse arrays keyed by page position.
 * TopicViewModel.textValue links the selected tag to the selected page, while pendingScrollTopic
 * and scrollPosition hold a one-shot request to scroll to the artwork the user entered with.
 * onResume and onPause flip activityOnFrontLiveData, which starts or recycles the shared video
 * helper and refreshes cards, and a main-thread EventBus event refreshes the banner and holders.
 */
package com.dranonix.art.generator.activity.artwork

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.billing2.BillingCatalog
import app.ui.binding.LineartArtworkTopicBinding
import com.dranonix.art.generator.activity.ArtworkLoadActivity
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.VideoDisplayAdapter
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.proDisplay.VideoDisplayBean
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.helper.ArtworkOpener
import com.dranonix.art.generator.helper.ArtworkVideoHelper
import com.dranonix.art.generator.helper.FavoriteSnackbar
import com.dranonix.art.generator.helper.LineartActivityHelper
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.PermissionHelper
import com.dranonix.art.generator.view.ScrollSpeedStaggeredGridLayoutManager
import com.dranonix.art.generator.view.main.ArtworkListAdapter
import com.dranonix.art.generator.view.main.TopicTagAdapter
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.TopicViewModel
import event.EmptyMarkerV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import typetoken.TypeToken

class ArtworkLineartTopicActivity : ArtworkLoadActivity() {
    private lateinit var binding: LineartArtworkTopicBinding
    private lateinit var viewModel: TopicViewModel
    private var bannerAdapter = VideoDisplayAdapter(this)
    /**
     * Page RecyclerViews keyed by pager position, added in instantiateItem and read by the scroll,
     * video and refresh helpers.
     */
    private val recyclerViews = SparseArray<RecyclerView>()
    /**
     * Running vertical scroll distance per page, summed from onScrolled deltas and reset when the
     * page is back at its top.
     */
    private val scrollOffsets = SparseIntArray()
    /**
     * Whether a page's artworks include any thumb video, which decides whether scrolling and page
     * selection drive the video helper.
     */
    private val hasThumbVideos = SparseBooleanArray()
    /**
     * Page adapters keyed by position, stored by createPageView so showThumbHint can reach the
     * current page's artwork list.
     */
    private val itemAdapters = SparseArray<ArtworkListAdapter>()
    /**
     * The order here fixes both the page index and the tag order, so indexOf maps a category to
     * its page and returns -1 for an unknown one.
     */
    private val categories = listOf("LINEART_3D", "LINEART_COLOR", "LINEART_OP", "LINEART_TEXTART")
    /**
     * The provider is created on first access, and the same holder is exposed through
     * getViewModelHolder.
     */
    private val viewModelLazy = com.dranonix.art.generator.utils.Lazy { this.createViewModelProvider() }
    private val clickListener = View.OnClickListener { view -> this.onClickView(view) }
    private var currentPosition = 0
    /**
     * Starts as the intent extra, but observeViewModel replaces it when a selected artwork can be
     * matched to a category.
     */
    private var enterCategory: String? = null

    /**
     * Hands the action to the inherited silent permission request, with fallbackExit, which opens
     * the app settings page, as the second runnable.
     */
    private fun runWithFallback2(runnable: Runnable) {
        requestPermissionSilently(
            runnable,
            Runnable { this.fallbackExit() })
    }

    private fun fallbackExit() {
        PermissionHelper.openAppSettings(this)
    }


    /**
     * Builds one category page: it reads that category's artworks from the shared categorized
     * cache, flags whether video thumbs exist, and wires scrolling, favorites and a two-column
     * staggered layout; a missing cache or category gives an adapter with a null list.
     */
    private fun createPageView(position: Int): View {
        val view = RecyclerView(this)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val cache = ArtworkViewModel2.getInstance().categorizedArtworks.getValue()
        val arts: List<Artwork>? = cache?.get(categories.get(position))
        // A page plays thumb videos only if at least one of its artworks has one
        hasThumbVideos.put(position, false)
        if (arts != null) {
            for (artwork in arts) {
                if (artwork != null) {
                    if (artwork.hasThumbVideo()) {
                        hasThumbVideos.put(position, true)
                        break
                    }
                }
            }
        }
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Video playback is rescheduled only after scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasThumbVideos.get(position)) {
                        showThumbHint(false)
                    }
                } else if (hasThumbVideos.get(position)) {
                    ArtworkVideoHelper.getInstance().cancelPending()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: from offset 0, scrolling dy=120 and then dy=-40 leaves 80, and once the
                // list cannot scroll up any further the offset is forced back to 0, so rounding
                // drift cannot build up.
                val current = scrollOffsets.get(position)
                scrollOffsets.put(position, current + dy)
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffsets.put(position, 0)
                }
            }
        })
        val adapter = ArtworkListAdapter(this, arts, true)
        view.setAdapter(adapter)
        adapter.setActionListener(object : ArtworkListAdapter.ArtworkActionListener {
            override fun onArtworkAction(artwork: Artwork) {
                // Toggles the favorite, then shows a snackbar in which a null result counts as not
                // favorite, and rebinds favorite marks on this page only.
                ArtworkFavoriteManager.INS
                    .changeArtworkFavorite(artwork) { isFavorite: Boolean? ->
                        FavoriteSnackbar.showFavoriteSnackbar(
                            binding.root,
                            isFavorite == true
                        )
                        adapter.refreshFavorites()
                    }
            }
            // No artwork is treated as blocked on these pages.
            override fun isArtworkBlocked(artwork: Artwork): Boolean {
                return false
            }
        })
        val layoutManager =
            ScrollSpeedStaggeredGridLayoutManager(2, 1)
        layoutManager.setSpeedFactor(0.3f)
        view.setLayoutManager(layoutManager)
        view.setHasFixedSize(true)
        // With the item animator off, favorite refreshes rebind items in place instead of
        // cross-fading them.
        view.setItemAnimator(null)
        itemAdapters.put(position, adapter)
        return view
    }

    private fun initBanner() {
        bannerAdapter.setClickListener(object : VideoDisplayAdapter.OnVideoClickListener {
            override fun onVideoClick(item: VideoDisplayBean) {
                // Pro cards send non-VIP users to the VIP screen; every other card opens its
                // lineart function only through the permission wrapper.
                if (item.pro && !BillingCatalog.isVip()) {
                    VipLauncher.start(this@ArtworkLineartTopicActivity, 41)
                } else {
                    runWithFallback2(Runnable {
                        ArtworkOpener.openLineartFunction(
                            this@ArtworkLineartTopicActivity,
                            item.func
                        )
                    })
                }
            }
        })
        binding.bannerRecyclerView.setLayoutManager(LinearLayoutManager(this))
        binding.bannerRecyclerView.setAdapter(bannerAdapter)
        // The card JSON is read on the IO dispatcher and applied back on the main thread once the
        // activity is started; a null result leaves the banner as it was.
        lifecycleScope.launchWhenStarted {
            val list = withContext(Dispatchers.IO) {
                ConfigManager2.getInstance()
                    .loadAssetConfig(
                        "config/pro/linestudio_card.json",
                        object : TypeToken<List<VideoDisplayBean>>() {})
            }
            if (list != null) {
                bannerAdapter.setVideoDisplays(list)
            }
        }
    }

    private fun initTabs() {
        val adapter = TopicTagAdapter(this)
        binding.categoryRecyclerView.setItemAnimator(null)
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the tags scroll sideways.
        binding.categoryRecyclerView.setLayoutManager(LinearLayoutManager(this, 0, false))
        binding.categoryRecyclerView.setAdapter(adapter)
        adapter.setTopics(categories)
    }


    private fun readEnterCategory() {
        enterCategory = getIntent().getStringExtra("KEY_ENTER_CATEGORY")
    }

    /**
     * Posted so the scroll runs after the current layout pass, when a newly added page has an
     * adapter and a layout manager.
     */
    private fun scheduleScrollToSelected() {
        binding.appBarLayout.post(Runnable { this.scrollToSelectedCategory() })
    }

    /**
     * Acts only when the pending topic equals the currently selected topic and that page already
     * exists; otherwise the request stays and is retried on the next instantiateItem or
     * onPageSelected. Example: position 5 collapses the app bar, puts item 5 at the top and
     * highlights it, while -1 or null just scrolls to the top with no highlight.
     */
    private fun scrollToSelectedCategory() {
        val categoryId = viewModel.pendingScrollTopic.getValue()
        val position = viewModel.scrollPosition.getValue()
        if (!TextUtils.isEmpty(categoryId)) {
            if (categoryId == viewModel.textValue.getValue()) {
                val index = categories.indexOf(categoryId)
                val recyclerView: RecyclerView? = recyclerViews.get(index)
                if (recyclerView != null) {
                    binding.appBarLayout.setExpanded(false)
                    val layoutManager =
                        recyclerView.getLayoutManager() as ScrollSpeedStaggeredGridLayoutManager
                    val adapter = recyclerView.getAdapter() as ArtworkListAdapter
                    if (position != null) {
                        if (position == -1) {
                            layoutManager.scrollToPositionWithOffset(0, 0)
                        } else {
                            layoutManager.scrollToPositionWithOffset(position, 0)
                            adapter.setHighlightPosition(position)
                        }
                    } else {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    // Clearing both values makes the request one-shot, so later page changes do
                    // not jump the list again.
                    viewModel.pendingScrollTopic.setValue(null)
                    viewModel.scrollPosition.setValue(-1)
                }
            }
        }
    }

    private fun initViews() {
        binding!!.backButton.setOnClickListener(clickListener)
        binding!!.countLayout.setOnClickListener(clickListener)
        // The banner, tags and pager must exist before observeViewModel runs, because its
        // textValue observer calls setCurrentItem on the pager.
        initBanner()
        initTabs()
        initPager()
    }

    private fun initPager() {
        // With four categories, a limit of 3 keeps every page alive once it is created, so the
        // sparse arrays stay filled and scroll state survives tab switches.
        binding.artworkViewPager.setOffscreenPageLimit(3)
        binding.artworkViewPager.setAdapter(object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
                if (container is RecyclerView) {
                    recyclerViews.remove(position)
                    scrollOffsets.delete(position)
                    itemAdapters.remove(position)
                }
            }

            override fun getCount(): Int {
                return categories.size
            }

            // Registers the new page and resets its offset, then schedules the pending scroll in
            // case this page is the one being waited for.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                Log.e("ArtworkLineartTopic", "instantiateItem: " + position)
                val pageView = createPageView(position)
                container.addView(pageView)
                if (pageView is RecyclerView) {
                    recyclerViews.put(position, pageView)
                    scrollOffsets.put(position, 0)
                }
                scheduleScrollToSelected()
                return pageView
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }
        })
        binding.artworkViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val category = categories.get(position)
                // Skipping an unchanged value keeps the textValue observer from calling
                // setCurrentItem again for a page that is already shown.
                if (category != viewModel.textValue.getValue()) {
                    viewModel.textValue.setValue(category)
                }
                currentPosition = position
                AnimationUtils2.scrollToItemDefault(
                    binding.categoryRecyclerView,
                    position,
                    true
                )
                // A page with video thumbs schedules playback at once; any other page stops
                // whatever was playing on the page before it.
                if (hasThumbVideos.get(position)) {
                    showThumbHint(true)
                } else {
                    ArtworkVideoHelper.getInstance().stopVideo()
                }
                Log.e("ArtworkLineartTopic", "onPageSelected: " + position)
                scheduleScrollToSelected()
            }
        })
    }

    private fun observeViewModel() {
        viewModel.textValue.observe(this) { selected: String? ->
            if (selected != null) {
                val index = categories.indexOf(selected)
                binding.artworkViewPager.setCurrentItem(index)
            }
        }
        // The first category is the default, and the entry category set below overrides it.
        viewModel.textValue.setValue(categories.get(0))
        BillingManager.getCoinCountLiveData().observe(
            this
        ) { integer: Int ->
            binding.countText.text = integer.toString()
        }
        // Every front-state change starts or recycles the video helper, and coming to the front
        // also refreshes the pro card, the banner, the visible holders and the favorite marks.
        viewModel.activityOnFrontLiveData.observe(this) { onFront: Boolean ->
            updateHintForFrontState()
            if (onFront) {
                BillingProCardManager.refreshProCard()
                refreshBannerAndHolders()
                refreshItemAdapters()
            }
        }
        // A selected artwork from the app config takes precedence over the intent extra when its
        // category can be found.
        val enterArtwork: Artwork? = AppConfigManager.getInstance().getSelectedArtwork()
        if (enterArtwork != null) {
            enterCategory =
                ArtworkViewModel2.getInstance().findCategoryOfArtwork(enterArtwork)
        }
        val category = enterCategory
        if (category != null) {
            viewModel.textValue.setValue(category)
            viewModel.pendingScrollTopic.setValue(category)
            val enterArtworks: List<Artwork>? =
                ArtworkViewModel2.getInstance().categorizedArtworks.getValue()
                    ?.get(category)
            // indexOf gives -1 when the artwork is absent or null, which later scrolls to the top
            // with no highlight; null here only means that category has no list.
            val position: Int? = enterArtworks?.indexOf(enterArtwork)
            if (position != null) {
                viewModel.scrollPosition.setValue(position)
            }
        }
    }

    private fun onClickView(view: View) {
        // Rapid repeated taps are dropped before any navigation happens.
        if (ClickUtils.isFastClick()) {
            return
        }
        if (view === binding.backButton) {
            onBackPressed()
        } else if (view === binding.countLayout) {
            ShopActivity.launchFromContext(this, 13)
        }
    }

    /**
     * Rebinds every attached artwork holder; findViewHolderForAdapterPosition gives null for
     * off-screen positions, so only visible holders refresh, and a missing page or adapter ends
     * the whole pass.
     */
    private fun releaseVideoHolders() {
        for (index in 0 until recyclerViews.size()) {
            val recyclerView: RecyclerView = recyclerViews.get(index) ?: return
            val adapter: RecyclerView.Adapter<*> = recyclerView.getAdapter() ?: return
            for (position in 0 until adapter.getItemCount()) {
                val viewHolderForAdapterPosition =
                    recyclerView.findViewHolderForAdapterPosition(position)
                if (viewHolderForAdapterPosition is ArtworkListAdapter.ArtworkViewHolder) {
                    viewHolderForAdapterPosition.refreshItem()
                }
            }
        }
    }

    /**
     * Reloads favorite marks on each page adapter; as above, a missing page stops the loop.
     */
    private fun refreshItemAdapters() {
        for (index in 0 until recyclerViews.size()) {
            val recyclerView: RecyclerView = recyclerViews.get(index) ?: return
            val adapter = recyclerView.getAdapter()
            if (adapter is ArtworkListAdapter) {
                adapter.refreshFavorites()
            }
        }
    }

    /**
     * Passes the current page's list, its artworks and the pager's window-space vertical bounds to
     * the video helper, which schedules thumb playback; nothing happens until that page and its
     * adapter exist.
     */
    private fun showThumbHint(immediate: Boolean) {
        val currentItem = binding.artworkViewPager.getCurrentItem()
        val recyclerView: RecyclerView? = recyclerViews.get(currentItem)
        val artworkListAdapter: ArtworkListAdapter? = itemAdapters.get(currentItem)
        if (recyclerView == null || artworkListAdapter == null) {
            return
        }
        val location = intArrayOf(0, 0)
        binding.artworkViewPager.getLocationInWindow(location)
        val visibleTop = location[1]
        val visibleBottom =
            (binding.artworkViewPager.getHeight() + visibleTop
                    - location[1] + DensityUtils.getStatusBarHeight()
                    + DensityUtils.dp2px(48.0f))
        ArtworkVideoHelper.getInstance().scheduleEndScroll(
            recyclerView,
            artworkListAdapter.getArtworks(),
            immediate,
            visibleTop,
            visibleBottom,
            false
        )
    }

    private fun updateHintForFrontState() {
        val onFront: Boolean = viewModel.activityOnFrontLiveData.getValue()
        // Coming to the front starts the helper and plays immediately, and leaving the front
        // releases its resources for this activity.
        if (onFront) {
            ArtworkVideoHelper.getInstance().init(this)
            showThumbHint(true)
        } else {
            ArtworkVideoHelper.getInstance().recycle(this)
        }
    }

    /**
     * Rebinding banner cards and artwork holders lets both pick up changed VIP or pro-card state.
     */
    private fun refreshBannerAndHolders() {
        bannerAdapter.notifyDataSetChanged()
        releaseVideoHolders()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LineartArtworkTopicBinding.inflate(getLayoutInflater())
        setContentView(binding!!.root)
        viewModel =
            viewModelLazy.value.get(TopicViewModel::class.java)
        // The extra has to be read before observeViewModel, which may replace it and then uses it
        // to pick the entry page.
        readEnterCategory()
        initViews()
        observeViewModel()
        // Registration here pairs with the unregister in onDestroy so updateVipState stops firing
        // once the activity is gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the front recycles the video helper through the front-state observer.
        viewModel.activityOnFrontLiveData.setValue(false)
    }

    override fun onResume() {
        super.onResume()
        // Returning to the front restarts video and refreshes the cards through the same observer.
        viewModel.activityOnFrontLiveData.setValue(true)
    }

    override fun getViewModelHolder(): com.dranonix.art.generator.utils.Lazy<androidx.lifecycle.ViewModelProvider> {
        return viewModelLazy
    }

    override fun getContentContainer(): ViewGroup {
        return binding.container
    }

    private fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this)
    }

    /**
     * An EmptyMarkerV event refreshes the banner and visible holders on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipState(evt: EmptyMarkerV?) {
        refreshBannerAndHolders()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the shared lineart helper after the base class handles them.
        LineartActivityHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Reports the front state kept by onResume and onPause.
     */
    public override fun isActivityActive(): Boolean {
        return viewModel.activityOnFrontLiveData.getValue()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ArtworkLineartTopicActivity::class.java))
        }
    }
}
