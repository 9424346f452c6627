/*
 * Builds the home screen as a FrameLayout and binds it to LiveData from the hosting activity's
 * view models and from shared managers. It inflates its own layout and wires four sections: a
 * function banner grid, an auto-playing artwork banner, a horizontal trending list and an AI-lab
 * grid. Data flows in from HomeViewPageViewModel, ArtworkViewModel2, billing, VIP and promo flags,
 * and reaches the adapters and nav buttons. Clicks flow out either as AILabViewModel events or
 * through the Listener passed to setCb. Inline video previews run through checkVisibleVideos,
 * which hands on-screen items to VideoPlayManager and downloads a clip first when no local file
 * exists. The active flag, set by activate and cleared by deactivate, decides whether new previews
 * may start.
 */
package com.dranonix.art.generator.view.main

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingCatalog
import com.dranonix.art.generator.activity.ArtworkSearchActivity
import com.dranonix.art.generator.activity.MainActivity
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.adapter.AiLabFuncAdapter
import com.dranonix.art.generator.adapter.ArtworkAdapter
import com.dranonix.art.generator.adapter.BannerAdapter
import com.dranonix.art.generator.adapter.layoutmanager.IgnoreExceptionStaggeredGridLayoutManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.bean.config.banner.BannerItemV2
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.ArtworkSearchHelper
import com.dranonix.art.generator.helper.FavoriteSnackbar
import com.dranonix.art.generator.helper.PromoFlags
import com.dranonix.art.generator.helper.VideoPlayManager
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.view.artwork.ArtworkBannerDisplayView
import com.dranonix.art.generator.vm.AILabViewModel
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.HomeViewPageViewModel
import com.dranonix.art.generator.vm.UserInfoManager
import java.io.File
import app.ui.binding.HomeMainPageBinding
import banner.BannerAdapter as TextBannerAdapter

class HomeMainPageView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    /**
     * Host receiver for banner, artwork and home-banner clicks. It stays null until setCb is
     * called, and every handler calls it with ?., so clicks that arrive earlier are silently
     * dropped.
     */
    private var callback: Listener? = null

    /**
     * Starts false, so no preview starts until activate() runs. Both play methods and their
     * re-check predicates read this flag, which lets deactivate() stop new playback at once.
     */
    private var active = false

    /**
     * The first access inflates HomeMainPageBinding into this FrameLayout with attachToParent set
     * to true. The binding getter forces that access, and the first real use is setupAllViews()
     * during init.
     */
    private val bindingLazy = lazy { HomeMainPageBinding.inflate(LayoutInflater.from(context), this, true) }

    private val binding get() = bindingLazy.value

    private val bannerAdapter: BannerAdapter = BannerAdapter()

    private val trendingAdapter: ArtworkAdapter = ArtworkAdapter()

    private val aiLabAdapter: AiLabFuncAdapter = AiLabFuncAdapter()

    /**
     * These managers are queried later for visible positions, so they must stay the ones attached
     * to hotI2iList and aiLabList. If a list gets another manager, the video range checks stop
     * matching the screen.
     */
    private val horizontalLayoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val gridLayoutManager: GridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

    fun setCb(cb: Listener) {
        this.callback = cb
    }

    /**
     * Shared scratch array for screen coordinates. checkVisibleVideos and isVideoOutOfView both
     * overwrite it, so its contents are only valid right after the getLocationOnScreen call that
     * filled it.
     */
    private val locationBuffer = IntArray(2)

    /**
     * Attached only to the trending list, in setupTrendingRecycler. Previews are rechecked when a
     * horizontal fling or drag comes to rest, not on every scrolled pixel.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkVisibleVideos()
            }
        }
    }

    /**
     * Holds the hot recommends in the same order as the text banner entries, so a banner position
     * can be used as an index here. It is declared before init, so it already exists if an
     * observer fires during setup.
     */
    private val recommendList = mutableListOf<ArtworkRecommend>()

    private lateinit var vm: AILabViewModel

    private lateinit var vmHomePage: HomeViewPageViewModel

    /**
     * The view models must be fetched before loadHomeData and the observers, which use vm and
     * vmHomePage. The views are set up before observeAll so adapters are attached before any data
     * is delivered.
     */
    init {

        if (context is MainActivity) {
            vm = context.getViewModelHolder().value.get(AILabViewModel::class.java)
            vmHomePage = context.getViewModelHolder().value.get(HomeViewPageViewModel::class.java)
        }

        VideoPlayManager.INS.init(context)

        loadHomeData()

        setupAllViews()

        setupClickListeners()

        observeAll()
    }

    private val tempLocation = IntArray(2)

    private val tempLocation2 = IntArray(2)

    /**
     * These properties are declared after the init block, and Kotlin runs initializers in textual
     * order. Anything reached from init therefore still sees 0 here. They are the 10dp horizontal
     * and 60dp vertical insets used by isVideoOutOfView.
     */
    private val smallMargin = DensityUtils.dpToPx(10f)

    private val largeMargin = DensityUtils.dpToPx(60f)

    /**
     * Starts previews for AI-lab grid cells that are at least partly visible and have a video. It
     * reads a snapshot of the adapter's functions and walks the grid's visible positions, finding
     * each cell's flVideo container by id. It plays the local file when present, otherwise it
     * downloads the clip and plays it on success.
     */
    private fun playAiLabVideos() {
        if (!active) {
            return
        }

        val funcList = aiLabAdapter.copyFuncs()

        // Positions of the first and last visible grid items
        val getRange = {
            val firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition()
            intArrayOf(firstVisiblePosition, lastVisiblePosition)
        }

        // The range is taken once for the loop, but getRange is kept as a lambda so the re-check
        // predicate can read a fresh range later.
        val lRange = getRange()

        var i = lRange[0]

        val right = lRange[1]

        while (i <= right) {
            // Positions the layout reports past the end of the function snapshot are skipped, so a
            // stale range cannot index outside funcList.
            if (i < funcList.size) {
                val itemView = gridLayoutManager.findViewByPosition(i)
                if (itemView != null) {
                    val flVideo = itemView.findViewById<View>(R.id.flVideo)
                    if (flVideo is ViewGroup) {
                        val funcBean = funcList[i]
                        // Only functions with a non-empty localized video name get a preview;
                        // other cells are left untouched.
                        if (!TextUtils.isEmpty(funcBean.getLocalizedVideoName())) {
                            val bindIndex = i
                            // The predicate handed to VideoPlayManager re-reads the live state
                            // each time it runs. It passes only if the page is active, the
                            // container is inside the on-screen margins, the same view is still
                            // bound to bindIndex, and that index is still within the visible
                            // range.
                            val applyForVideoPlaying = Runnable {
                                VideoPlayManager.INS.apply(funcBean.getVideoLocalPath(), flVideo) {
                                    val range = getRange()
                                    active
                                        && !isVideoOutOfView(flVideo)
                                        && itemView == gridLayoutManager.findViewByPosition(bindIndex)
                                        && bindIndex <= range[1]
                                        && bindIndex >= range[0]
                                }
                            }
                            // If the download does not report SUCCESS, nothing is scheduled. The
                            // cell stays without a preview until a later check finds the file on
                            // disk.
                            if (File(funcBean.getVideoLocalPath()).exists()) {
                                applyForVideoPlaying.run()
                            } else {
                                DownloadHelper.getInstance().enqueue2(
                                    funcBean.entrance, funcBean.getVideoUrl(), funcBean.getVideoLocalPath()
                                ) { _, _, _, fl ->
                                    if (fl == DownloadState.SUCCESS) {
                                        // The success callback does not start playback directly;
                                        // it posts the same Runnable through
                                        // ThreadUtils.postToMainThread.
                                        ThreadUtils.postToMainThread(applyForVideoPlaying)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Stops as soon as the last visible position has been handled, instead of relying only
            // on the while condition.
            if (i == right) {
                break
            }
            i++
        }
    }

    /**
     * Same scheme as playAiLabVideos for the trending list, but it uses completely visible
     * positions only. The range is clamped to the list, and the list must be non-null and
     * non-empty. Each item's thumbVideo must be set for a preview to start.
     */
    private fun playThumbVideos(list: List<Artwork>?, manager: LinearLayoutManager) {
        if (!active) {
            return
        }

        if (list.isNullOrEmpty()) {
            return
        }

        // Positions of the first and last completely visible items
        val getRange = {
            intArrayOf(manager.findFirstCompletelyVisibleItemPosition(), manager.findLastCompletelyVisibleItemPosition())
        }

        val lRange = getRange()

        var i = lRange[0]

        // Clamps the upper bound to the data. For example, if completely visible items are 2 to 5
        // but the list has 4 entries, right becomes min(5, 3) = 3.
        val right = Math.min(lRange[1], list.size - 1)

        while (i <= right) {
            val itemView = manager.findViewByPosition(i)
            if (itemView != null) {
                val flVideo = itemView.findViewById<View>(R.id.flVideo)
                if (flVideo is ViewGroup) {
                    val bindIndex = i
                    val recommend = list[i]
                    if (!TextUtils.isEmpty(recommend.thumbVideo)) {
                        val localFile = recommend.thumbVideoLocalPath
                        val applyForVideoPlaying = {
                            VideoPlayManager.INS.apply(localFile, flVideo, bindIndex == 0) {
                                val range = getRange()
                                active
                                    && !isVideoOutOfView(flVideo)
                                    && itemView == manager.findViewByPosition(bindIndex)
                                    && bindIndex <= range[1]
                                    && bindIndex >= range[0]
                            }
                        }
                        if (File(localFile).exists()) {
                            applyForVideoPlaying()
                        } else {
                            // Trending clips are queued with an empty first argument, whereas
                            // AI-lab clips pass their entrance value.
                            DownloadHelper.getInstance().enqueue2(
                                "", recommend.thumbVideoUrl, localFile
                            ) { _, _, _, fl ->
                                if (fl == DownloadState.SUCCESS) {
                                    ThreadUtils.postToMainThread {
                                        applyForVideoPlaying()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (i == right) {
                break
            }
            i++
        }
    }

    /**
     * Central trigger for previews. It first lets VideoPlayManager re-evaluate its current videos,
     * then plays each section whose list overlaps the screen vertically.
     */
    private fun checkVisibleVideos() {
        VideoPlayManager.INS.checkAllVideos()

        binding.hotI2iList.getLocationOnScreen(locationBuffer)

        // A section is skipped only when its top y is non-zero and it lies wholly below or above
        // the screen. For example, with a 2000px screen, a top at 2100 is skipped, while a top of
        // exactly 0 always falls through to playback.
        if (locationBuffer[1] != 0
            && (locationBuffer[1] > DensityUtils.getScreenHeight() || locationBuffer[1] + binding.hotI2iList.height < 0)) {
        } else {
            playThumbVideos(trendingAdapter.snapshotArtworks(), horizontalLayoutManager)
        }

        binding.aiLabList.getLocationOnScreen(locationBuffer)
        if (locationBuffer[1] != 0
            && (locationBuffer[1] > DensityUtils.getScreenHeight() || locationBuffer[1] + binding.aiLabList.height < 0)) {
        } else {
            playAiLabVideos()
        }

        // While nothing is playing, this reschedules itself every 200ms on aiLabList. Polling only
        // stops once VideoPlayManager reports a playing video.
        if (!VideoPlayManager.INS.somethingPlaying()) {
            binding.aiLabList.postDelayed({
                checkVisibleVideos()
            }, 200)
        }
    }

    /**
     * The see-more callback and item selection are sent as AILabViewModel LiveData events rather
     * than through the Listener.
     */
    private fun setupAiLabRecycler() {
        binding.aiLabList.adapter = aiLabAdapter

        binding.aiLabList.layoutManager = gridLayoutManager

        aiLabAdapter.setListener(object : AiLabFuncAdapter.AiLabAdapterCompanion.AiLabListener {
            override fun onMoreClicked() {
                vm.aiLabMoreEvent.value = true
            }

            override fun onItemClicked(aiLabFuncBean: AILabFuncBean) {
                val activity = context
                // When this context is an Activity and canUseOrLogin returns true, the click ends
                // here and funcSelectedEvent is not set.
                if (activity is Activity && WxLoginHelper.getInstance().canUseOrLogin(activity)) {
                    return
                }
                vm.funcSelectedEvent.value = aiLabFuncBean
            }
        })
    }

    /**
     * Starts vmHomePage's own observation; it requires vmHomePage to be initialized. Nothing
     * happens when the context is not a LifecycleOwner.
     */
    private fun loadHomeData() {
        Log.e("HomeMainPageView", "load data start=${System.currentTimeMillis()}")

        val activity = context
        if (activity is LifecycleOwner) {
            vmHomePage.observeData(activity)
        }
    }

    /**
     * Applies the same two-color gradient to the three section titles and a different one to the
     * pro button text. Each view is invalidated so the new paint is drawn.
     */
    private fun applyTitleColors() {
        val title1 = binding.hotI2iTitle
        val title2 = binding.socialPopEffectTitle
        val title3 = binding.aiLabTitle

        sequenceOf<TextView>(title1, title2, title3).forEach {
            TextViewUtil.applyGradient(it, -2033924, -4470799)
            it.invalidate()
        }

        TextViewUtil.applyGradient(binding.proButtonText, -7103499, -5799687)
        binding.proButtonText.invalidate()
    }

    /**
     * Lays the function banners out as a two-row horizontal staggered grid, using the
     * exception-ignoring manager.
     */
    private fun setupBannerRecycler() {
        binding.funcAccessList.adapter = bannerAdapter

        binding.funcAccessList.layoutManager = IgnoreExceptionStaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)

        bannerAdapter.setListener(object : BannerAdapter.OnBannerClickListener {
            override fun onBannerClick(bannerItem: BannerItemV2) {
                callback?.onBannerClick(bannerItem)
            }
        })
    }

    /**
     * The banner height is set before the 8dp top and bottom padding, and getBannerHeight already
     * adds those 16dp. The banner auto-plays with a 3000ms interval.
     */
    private fun setupBannerView() {
        val lp = binding.hotTrendingBanner.layoutParams
        lp.height = getBannerHeight()
        binding.hotTrendingBanner.layoutParams = lp

        binding.hotTrendingBanner.setPadding(0, DensityUtils.dpToPx(8f), 0, DensityUtils.dpToPx(8f))
        binding.hotTrendingBanner.setAnimationIntervalTime(3000L)
        binding.hotTrendingBanner.setAutoPlay(true)

        binding.hotTrendingBanner.setCb(object : ArtworkBannerDisplayView.BannerClickListener {
            override fun onBannerClick(banner: ArtworkHomeBanner) {
                callback?.onHomeBannerClick(banner)
            }
        })
    }

    /**
     * A long press toggles the favorite state. The snackbar treats a null result as not favorited,
     * because it checks it == true.
     */
    private fun setupTrendingRecycler() {
        binding.hotI2iList.adapter = trendingAdapter
        binding.hotI2iList.layoutManager = horizontalLayoutManager
        binding.hotI2iList.addOnScrollListener(scrollListener)

        trendingAdapter.setListener(object : ArtworkAdapter.OnArtworkActionListener {
            override fun onSeeMoreClick() {
                vm.aiFilterMoreEvent.value = true
            }

            override fun onArtworkClick(artwork: Artwork) {
                callback?.onArtworkClick(artwork)
            }

            override fun onArtworkLongClick(artwork: Artwork) {
                ArtworkFavoriteManager.INS.changeArtworkFavorite(artwork) {
                    FavoriteSnackbar.showFavoriteSnackbar(binding.root, it == true)
                }
            }
        })
    }

    /**
     * The four nav buttons route through handlers that set LiveData events. Scroll changes on the
     * outer NestedScrollView go to onHomeScrollChanged.
     */
    private fun setupClickListeners() {

        binding.bonusButtonIcon.setOnClickListener {
            onBonusClick(it)
        }

        binding.proBar.setOnClickListener {
            onPremiumClick(it)
        }

        binding.aiLabSeeMoreButton.setOnClickListener {
            onCreateClick(it)
        }

        binding.aiFilterSeeMoreButton.setOnClickListener {
            onProfileClick(it)
        }

        binding.searchLayout.setOnClickListener {
            onSearchHitClick(it)
        }

        binding.wholeScrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onHomeScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    private fun onBonusClick(view: View) {
        // A throttled repeat click is ignored so the event is not emitted twice.
        if (ClickUtils.isThrottledDefault()) return

        vm.dailySignInEvent.value = true
    }

    private fun onPremiumClick(view: View) {
        if (ClickUtils.isThrottledDefault()) return

        vm.shopEvent.value = true
    }

    private fun onCreateClick(view: View) {
        if (ClickUtils.isThrottledDefault()) return

        vm.aiLabMoreEvent.value = true
    }

    private fun onProfileClick(view: View) {
        if (ClickUtils.isThrottledDefault()) return

        vm.aiFilterMoreEvent.value = true
    }

    /**
     * Opens search prefilled with the text banner's current hot recommend, formatted into the
     * search hint string.
     */
    private fun onSearchHitClick(view: View) {
        val index = binding.textBanner.getmCurrentPosition()
        // The bounds check matters because updateTrending leaves the previous banner adapter in
        // place when no recommend is hot. The banner can then report a position that recommendList
        // no longer has.
        if (index in 0..<recommendList.size) {
            val artworkRecommend = recommendList.get(index)

            val hit = resources.getString(R.string.activity_artwork_search_hit)

            val format = String.format(hit, artworkRecommend.displayName)
            ArtworkSearchActivity.start(context, "", format)
        }
    }

    /**
     * A step of 3px or less is treated as the scroll settling, so previews are checked. Larger
     * steps only trigger a check when the scroll has reached the bottom, meaning the viewport
     * height plus scrollY equals the child's height.
     */
    private fun onHomeScrollChanged(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (Math.abs(scrollY - oldScrollY) <= 3) {
            checkVisibleVideos()
        } else {
            val getChildAt = v!!.getChildAt(0)
            if (getChildAt != null && v.height + scrollY == getChildAt.height) {
                checkVisibleVideos()
            }
        }
    }

    private fun setupAllViews() {
        applyTitleColors()
        setupBannerRecycler()
        setupBannerView()
        setupTrendingRecycler()
        setupAiLabRecycler()
    }

    /**
     * Returns true when the view is inside the screen insets or too close to any edge. A
     * coordinate of exactly 0 on either axis also counts as out of view.
     */
    private fun isVideoOutOfView(view: View): Boolean {
        val width = view.width
        val height = view.height

        view.getLocationOnScreen(locationBuffer)

        // For example, with a 2000px screen at density 3, largeMargin is 180, so a view whose top
        // is at 1850 counts as out of view because 1850 >= 1820.
        if (locationBuffer[0]==0 ||
            locationBuffer[1]==0 ||
            locationBuffer[0] + width <= smallMargin ||
            locationBuffer[1] + height <= largeMargin ||
            locationBuffer[0] >= DensityUtils.getScreenWidthCached() - smallMargin ||
            locationBuffer[1] >= DensityUtils.getScreenHeight() - largeMargin
        ) {
            return true
        }
        return false
    }

    /**
     * Point balance and VIP changes refresh the nav buttons and both adapters. Favorite events
     * only refresh the trending favorites.
     */
    private fun observeEvents() {
        val activity = context
        if (activity is LifecycleOwner) {
            BillingManager.getPointsLiveData().observe(activity) {
                refreshAll()
            }
            UserInfoManager.getInstance().vipStatus.observe(activity) {
                refreshAll()
            }
            ArtworkFavoriteManager.INS.refreshFavoriteStateEvent.observe(activity) {
                refreshFavoriteState()
            }
        }
    }

    // Banner height follows the screen width minus side margins, plus the vertical padding
    private fun getBannerHeight(): Int {
        // For example, with a 1080px screen at density 3: 1080 - 60 = 1020, and 1020 / 2.862903 ≈
        // 356.3. Adding 48 gives 404.3, which truncates to 404.
        val sWidth = DensityUtils.getScreenWidthCached()
        val fixedHeight = DensityUtils.dpToPx(16f)

        val defaultWidth = sWidth - DensityUtils.dpToPx(20f)
        val defaultHeight = defaultWidth / 2.862903f

        return (fixedHeight + defaultHeight).toInt()
    }

    /**
     * Routes each home LiveData into its adapter. Banner filtering reads promo and grayscale
     * state, so the FLUX_1 observer rebuilds both the banners and the trending text.
     */
    private fun observeHomeData() {
        val context = context
        if (context is LifecycleOwner) {
            vmHomePage.artworks.observe(context) {
                trendingAdapter.replaceArtworks(it)
            }
            vmHomePage.artworkBanners.observe(context) {
                updateBanners()
            }
            vmHomePage.bannerItems.observe(context) {
                bannerAdapter.setItems(it)
            }
            vmHomePage.aiLabFuncs.observe(context) {
                aiLabAdapter.setData(it, 6, 2)
            }
            GrayscaleFeature.FLUX_1.observe(context) {
                updateBanners()
                updateTrending()
            }
        }
    }

    /**
     * Ties playback to AILabViewModel state. The page only activates when progress is exactly 0; a
     * null or non-zero progress deactivates it.
     */
    private fun observeViewModel() {
        val activity = context
        if (activity is LifecycleOwner) {
            vm.isProcessing.observe(activity) {
                if (it == true) {
                    refreshFavoriteState()
                    checkVisibleVideos()
                }
            }
            vm.progress.observe(activity) {
                if (it == null || it != 0) {
                    deactivate()
                } else {
                    activate()
                    refreshFavoriteState()
                    checkVisibleVideos()
                }
            }
            // Both promo flags share one handler, which reapplies theme, nav buttons, trending
            // text and banners, since each of those reads both flags.
            sequenceOf(PromoFlags.firstPromoFlag, PromoFlags.secondPromoFlag).forEach {
                it.observe(activity) {
                    applyHolidayTheme()
                    updateNavButtons()
                    updateTrending()
                    updateBanners()
                }
            }
        }
    }

    /**
     * Registration order follows the calls here; observers only register when the context is a
     * LifecycleOwner.
     */
    private fun observeAll() {
        observeHomeData()
        observeEvents()
        observeViewModel()
        val activity = context
        if (activity is LifecycleOwner) {
            ArtworkViewModel2.getInstance().dataLoaded.observe(activity) {
                if (it) {
                    updateTrending()
                }
            }
        }
    }

    private fun refreshFavoriteState() {
        trendingAdapter.refreshFavoriteState()
    }

    /**
     * The first promo takes precedence over the second when both checks pass. The promo branches
     * shrink the bonus icon to 40dp, while the default branch restores it to 44dp.
     */
    private fun applyHolidayTheme() {
        if (PromoFlags.checkFirstPromo()) {
            binding.backgroundImage.setImageResource(R.drawable.home_bg_pattern_xmas2024)
            binding.bonusButtonIcon.setImageResource(R.drawable.home_nav_btn_bonus_xmas2024)
            binding.searchLayout.setBackgroundResource(R.drawable.shape_bg_6641414a_26dp)
            binding.searchIcon.setColorFilter(0xFFFFFFFF.toInt())

            val bonusIconLayoutParams = binding.bonusButtonIcon.layoutParams
            bonusIconLayoutParams.width = DensityUtils.dpToPx(40f)
            bonusIconLayoutParams.height = DensityUtils.dpToPx(40f)
            binding.bonusButtonIcon.layoutParams = bonusIconLayoutParams
        } else if (PromoFlags.checkSecondPromo()) {
            binding.backgroundImage.setImageResource(R.drawable.home_bg_pattern_ny2025)
            binding.bonusButtonIcon.setImageResource(R.drawable.home_nav_btn_bonus_ny2025)
            binding.searchLayout.setBackgroundResource(R.drawable.shape_stroke2_84483d_inner_cc7d4238_10dp)
            binding.searchIcon.setColorFilter(0xFFFFFFFF.toInt())

            val bonusIconLayoutParams = binding.bonusButtonIcon.layoutParams
            bonusIconLayoutParams.width = DensityUtils.dpToPx(40f)
            bonusIconLayoutParams.height = DensityUtils.dpToPx(40f)
            binding.bonusButtonIcon.layoutParams = bonusIconLayoutParams
        } else {
            binding.backgroundImage.setImageResource(R.drawable.home_bg_pattern2)
            binding.bonusButtonIcon.setImageResource(R.drawable.home_nav_btn_bonus)
            binding.searchLayout.setBackgroundResource(R.drawable.shape_bg_161423_26dp)
            // In the default theme, PorterDuff.Mode.DST keeps the destination pixels, so this
            // white filter leaves the icon's own colors unchanged.
            binding.searchIcon.setColorFilter(0xFFFFFFFF.toInt(), PorterDuff.Mode.DST)

            val bonusIconLayoutParams = binding.bonusButtonIcon.layoutParams
            bonusIconLayoutParams.width = DensityUtils.dpToPx(44f)
            bonusIconLayoutParams.height = DensityUtils.dpToPx(44f)
            binding.bonusButtonIcon.layoutParams = bonusIconLayoutParams
        }
    }

    /**
     * Rebuilds recommendList from ArtworkViewModel2's recommends, keeping only hot ones. A null
     * value is treated as empty.
     */
    private fun updateTrending() {
        recommendList.clear()

        val recommendList1 = ArtworkViewModel2.getInstance().recommends.value ?: emptyList()

        for (artworkRecommend in recommendList1) {
            if (artworkRecommend.isHot) {
                recommendList.add(artworkRecommend)
            }
        }

        // The text banner gets a new adapter only when at least one hot recommend exists. Each
        // entry pairs a displayName with its recommend, and the text color depends on the second
        // promo flag.
        if (recommendList.isNotEmpty()) {
            val list: MutableList<Pair<String?, ArtworkRecommend?>?> = ArrayList<Pair<String?, ArtworkRecommend?>?>()
            for (recommend in recommendList) {
                list.add(Pair<String?, ArtworkRecommend?>(recommend.displayName, recommend))
            }
            val adapter = TextBannerAdapter(context, list)
            adapter.setTextColor(if (PromoFlags.checkSecondPromo()) -1784927 else -8026746)
            binding.textBanner.setAdapter(adapter)
        }
    }

    /**
     * Filters the banners on each call. Banners with function "Xmas" are dropped unless the first
     * promo is on, and "func_flux" banners are dropped unless FLUX_1 judges true.
     */
    private fun updateBanners() {
        val allBanners = vmHomePage.artworkBanners.value!!
        val shownBanners = mutableListOf<ArtworkHomeBanner>()
        for (artworkHomeBanner in allBanners) {
            if ((!PromoFlags.checkFirstPromo() && "Xmas" == artworkHomeBanner.function)
                || (!GrayscaleFeature.FLUX_1.judge() && "func_flux" == artworkHomeBanner.function)) {
            } else {
                shownBanners.add(artworkHomeBanner)
            }
        }
        binding.hotTrendingBanner.setBanners(shownBanners)
    }

    /**
     * Both promo branches hide the pro button and adjust proIcon: VIP users see the point icon
     * only when not unlimited and under 3000 points. Non-VIP users get an 80x40dp promo image. The
     * default branch shows the pro button to non-VIP users instead.
     */
    private fun updateNavButtons() {
        if (PromoFlags.checkFirstPromo()) {
            if (BillingCatalog.isVip()) {
                if (BillingCatalog.isUnlimited()) {
                    binding.proIcon.visibility = GONE
                } else if (BillingManager.getPoints() < 3000) {
                    binding.proIcon.setImageResource(R.drawable.edit_nav_icon_point)
                    binding.proIcon.visibility = VISIBLE
                } else {
                    binding.proIcon.visibility = GONE
                }
            } else {
                val proIconLp = binding.proIcon.layoutParams
                proIconLp.width = DensityUtils.dpToPx(80f)
                proIconLp.height = DensityUtils.dpToPx(40f)
                binding.proIcon.setImageResource(R.drawable.home_nav_btn_pro_xmas2024)
            }
            binding.proButtonLayout.visibility = GONE
            binding.proButton.visibility = GONE
        } else if (PromoFlags.checkSecondPromo()) {
            if (BillingCatalog.isVip()) {
                if (BillingCatalog.isUnlimited()) {
                    binding.proIcon.visibility = GONE
                } else if (BillingManager.getPoints() < 3000) {
                    binding.proIcon.setImageResource(R.drawable.edit_nav_icon_point)
                    binding.proIcon.visibility = VISIBLE
                } else {
                    binding.proIcon.visibility = GONE
                }
            } else {
                val proIconLp = binding.proIcon.layoutParams
                proIconLp.width = DensityUtils.dpToPx(80f)
                proIconLp.height = DensityUtils.dpToPx(40f)
                binding.proIcon.setImageResource(R.drawable.home_nav_btn_pro_ny2025)
            }
            binding.proButtonLayout.visibility = GONE
            binding.proButton.visibility = GONE
        } else {
            val proIconLp = binding.proIcon.layoutParams
            proIconLp.width = DensityUtils.dpToPx(44f)
            proIconLp.height = DensityUtils.dpToPx(44f)
            binding.proIcon.setImageResource(R.drawable.edit_nav_icon_point)
            if (BillingCatalog.isVip()) {
                binding.proButtonLayout.visibility = GONE
                binding.proButton.visibility = GONE
                if (BillingCatalog.isUnlimited()) {
                    binding.proIcon.visibility = GONE
                } else if (BillingManager.getPoints() < 3000) {
                    binding.proIcon.visibility = VISIBLE
                } else {
                    binding.proIcon.visibility = GONE
                }
            } else {
                binding.proIcon.visibility = GONE
                binding.proButtonLayout.visibility = VISIBLE
                binding.proButton.visibility = VISIBLE
            }
        }
        // The bonus button is hidden for unlimited users regardless of which promo is active.
        if (BillingCatalog.isUnlimited()) {
            binding.bonusButtonIcon.visibility = GONE
        } else {
            binding.bonusButtonIcon.visibility = VISIBLE
        }
    }

    /**
     * Called on point or VIP changes. Adapters redraw so their VIP-dependent state matches the nav
     * buttons.
     */
    private fun refreshAll() {
        updateNavButtons()
        trendingAdapter.refreshVipState()
        aiLabAdapter.notifyAllChanged()
    }

    /**
     * Implemented by the host through setCb; these are the only events this view forwards out
     * rather than posting to AILabViewModel.
     */
    interface Listener {
        fun onBannerClick(bannerItem: BannerItemV2)
        fun onArtworkClick(artwork: Artwork)
        fun onHomeBannerClick(banner: ArtworkHomeBanner)
    }

    companion object

    fun openEnterActivity() {
        EnterActivityHelper.Builder()
            .build()
            .start(context)
    }

    fun onHidden() {
    }

    fun needsLoginPrompt(): Boolean {
        return false
    }

    fun canPlayVideo(): Boolean {
        return true
    }

    fun isMainTabVisible(): Boolean {
        return false
    }

    /**
     * Gives the center of the bonus icon in window coordinates, shifted up by the status bar
     * height. For example, a 120px icon at (900, 200) with a 60px status bar gives (960, 200).
     */
    fun getDailyIconCenterLocation(): IntArray {
        val location = intArrayOf(0, 0)
        binding.bonusButtonIcon.getLocationInWindow(location)
        location[1] -= DensityUtils.getStatusBarHeight()
        location[0] += binding.bonusButtonIcon.width / 2
        location[1] += binding.bonusButtonIcon.height / 2
        return location
    }

    /**
     * The flag is cleared before the player is recycled, so pending predicates and play calls see
     * the page as inactive.
     */
    fun deactivate() {
        active = false
        VideoPlayManager.INS.recycle()
    }

    /**
     * Reinitializes the player only for an Activity context. active is set last, so
     * checkVisibleVideos must run after this call returns for previews to start, as the progress
     * observer does.
     */
    fun activate() {
        val activity = context
        if (activity is Activity) {
            VideoPlayManager.INS.init(context)
        }

        updateNavButtons()
        aiLabAdapter.notifyAllChanged()
        active = true
    }

    /**
     * Only asks vmHomePage to reload function-access data; the results come back through the
     * bannerItems observer.
     */
    fun refreshHomePage() {
        vmHomePage.refreshFuncAccessData()
    }

    /**
     * Recycles the shared player without clearing active, so the next visibility check can start
     * previews again.
     */
    fun recycleVideos() {
        VideoPlayManager.INS.recycle()
    }
}
