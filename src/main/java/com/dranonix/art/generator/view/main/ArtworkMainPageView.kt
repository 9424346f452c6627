/*
 * A two-page home view, with image-to-image and text-to-image category pages, that shows a spinner
 * until the shared artwork data reports it has loaded. It then builds a ViewPager of
 * ArtworkCategoryView pages and keeps the two tab headers in step with the pager in both
 * directions. View models are taken from the hosting activity, and their events trigger page
 * refreshes, jumps to a category and the search screen. Category requests made before the pages
 * exist are held in the pending fields and applied when setupPager runs. Promo flags switch a
 * seasonal background, and a grayscale feature observer refreshes every cached category page.
 */
package com.dranonix.art.generator.view.main

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranonix.art.generator.activity.ArtworkSearchActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.ArtworkListHelper
import com.dranonix.art.generator.helper.PromoFlags
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.LifecycleConstraintLayout
import com.dranonix.art.generator.vm.AILabViewModel
import com.dranonix.art.generator.vm.ArtworkPageViewModel
import com.dranonix.art.generator.vm.ArtworkViewModel2
import app.ui.binding.MainArtworkPageBinding

/**
 * The context must be a LifecycleOwner, because getLifecycleOwner casts it. Some observers use
 * this view's own lifecycle and others use the host's lifecycle.
 */
class ArtworkMainPageView(context: Context) : LifecycleConstraintLayout(context, null, 0) {
    companion object {
        /**
         * These indices are also the pager positions and the keys of pageViews.
         */
        val FIRST_TAB_INDEX = 0
        val SECOND_TAB_INDEX = 1
    }

    private val tag = "ArtworkMainPageView"
    private var mainViewModel: AILabViewModel? = null
    private var pageViewModel: ArtworkPageViewModel? = null
    private val binding = MainArtworkPageBinding.inflate(LayoutInflater.from(context), this, true)

    private val aiPhotographTab = "AI Photograph"
    private val creativeTemplateTab = "Creative Template"
    private val allImg2ImgTab = "All Img2Img"
    private val allText2ImgTab = "All Text2Img"
    private val artPhotographyTab = "Art Phtotography"

    /**
     * Keyed by pager position. It is filled in setupPager and instantiateItem and trimmed in
     * destroyItem. It is empty until the data has loaded, so every lookup must allow for null.
     */
    private val pageViews = linkedMapOf<Int, View>()
    /**
     * Equals SECOND_TAB_INDEX and is used as the pending page for the text-to-image request.
     */
    private val textPageIndex = 1
    private var initialPageIndex = FIRST_TAB_INDEX

    /**
     * setupPager applies this value and then resets it to initialPageIndex.
     */
    private var pendingPageIndex = initialPageIndex
    /**
     * setupPager applies this once, through the page's initSelectGroup, and then clears it.
     */
    private var pendingCategory: String = ""
    /**
     * Passed into every page that buildPage creates. It is set only by selectCategory, when no
     * pages exist yet.
     */
    private var pendingGroupId: String = ""
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Rapid repeat clicks are dropped by the throttle. Both tabs then go through selectTab, which
     * also moves the pager.
     */
    private val tabClickListener = View.OnClickListener { view ->
        if (ClickUtils.isThrottledDefault()) return@OnClickListener
        when {
            view == binding.tvImg2ImgTag -> {
                selectTab(FIRST_TAB_INDEX, true)
            }
            view == binding.tvTex2ImgTag -> {
                selectTab(SECOND_TAB_INDEX, true)
            }
        }
    }

    private fun buildPage(position: Int): View {
        return ArtworkCategoryView(context, position, pendingGroupId)
    }

    /**
     * The spinner starts first. setupPager later stops it when the loaded flag turns true.
     */
    init {
        startLoadingAnimation()
        observeViewModels()
    }

    private fun startLoadingAnimation() {
        val loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading)
        loadingAnimation.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(loadingAnimation)
    }

    /**
     * Runs on every true value of dataLoaded, so it can run more than once. Each run rebuilds both
     * pages, replaces the adapter and swaps in a fresh page listener.
     */
    private fun setupPager() {
        binding.ivLoading.clearAnimation()
        binding.ivLoading.visibility = View.GONE
        // With only two pages this limit keeps both retained, so in normal paging neither is
        // destroyed.
        binding.viewPage.offscreenPageLimit = 2
        (0 until 2).forEach { index ->
            pageViews[index] = buildPage(index)
        }
        binding.viewPage.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
                // Dropping the cache entry makes instantiateItem build a fresh page the next time
                // this position is needed.
                pageViews.remove(position)
            }

            override fun getCount(): Int = 2

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                Log.e("qwe123456", "instantiateItem: ")
                // Reuses the page built in setupPager, or builds and caches a new one if
                // destroyItem removed it.
                val view = pageViews[position] ?: run {
                    buildPage(position).also {
                        pageViews[position] = it
                    }
                }
                container.addView(view)
                return view
            }

            // Identity check, because instantiateItem returns the page view itself as the key
            // object.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
        }
        // Removes the listener from an earlier setup so page changes are not reported twice.
        pageChangeListener?.let { binding.viewPage.removeOnPageChangeListener(it) }
        binding.viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Passes false because the pager has already moved; passing true would set
                // currentItem again.
                selectTab(position, false)
                pageViewModel?.setCurrentIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

        }.also { pageChangeListener = it })

        binding.tvImg2ImgTag.setOnClickListener(tabClickListener)
        binding.tvTex2ImgTag.setOnClickListener(tabClickListener)
        // Applies the page requested before loading, or the first tab when none was requested.
        selectTab(pendingPageIndex, true)
        if (pendingCategory.isNotEmpty()) {
            (pageViews[pendingPageIndex] as? ArtworkCategoryView)?.initSelectGroup = pendingCategory
            pendingCategory = ""
        }
        pendingPageIndex = initialPageIndex
        // Called only after the pending state has been consumed.
        pageViewModel?.resetMapping()
    }

    /**
     * If the context is not a ViewModelActivity, both view models stay null and their observers
     * are skipped. The promo and grayscale observers are still registered.
     */
    private fun observeViewModels() {
        (context as? ViewModelActivity)?.let {
            mainViewModel = it.viewModelHolder.value.get(AILabViewModel::class.java)
            pageViewModel = it.viewModelHolder.value.get(ArtworkPageViewModel::class.java)
        }
        mainViewModel?.let {
            ArtworkViewModel2.getInstance().dataLoaded.observe(this, FunctionObserver { loaded ->
                if (loaded) {
                    setupPager()
                }
            })
            // selectTemplate sets progress to 1, which makes the handler count one page entry.
            it.progress.observe(getLifecycleOwner(), FunctionObserver(PageOneSelectionHandler))
        }
        pageViewModel?.let {
            // The index map and refresh events both only signal visibleEvent with true; their
            // values are ignored.
            it.indexMap.observe(this, FunctionObserver { map ->
                mainViewModel?.visibleEvent?.setValue(true)
            })
            it.refreshEvent.observe(this, FunctionObserver { _ ->
                mainViewModel?.visibleEvent?.setValue(true)
            })
            // The group id is mapped to a page and category by selectCategory.
            it.textEvent.observe(this, FunctionObserver { groupId ->
                selectCategory(groupId)
            })
            it.finishEvent.observe(this, FunctionObserver { _ ->
                ArtworkSearchActivity.start(this.context, "", "")
            })
        }
        // Both promo flags re-evaluate the same background; the emitted value is not used.
        PromoFlags.firstPromoFlag.observe(getLifecycleOwner(), FunctionObserver { pattern ->
            refreshBackgroundPattern()
        })
        PromoFlags.secondPromoFlag.observe(getLifecycleOwner(), FunctionObserver { pattern ->
            refreshBackgroundPattern()
        })
        // 灰度实验 FLUX_1 变化时刷新所有分类页
        GrayscaleFeature.FLUX_1.observe(getLifecycleOwner()) { control ->
            pageViews.forEach { (_, view) ->
                if (view is ArtworkCategoryView) {
                    // Pages that destroyItem removed are not in the map and are not refreshed.
                    view.refreshData()
                }
            }
        }
    }

    /**
     * The first promo takes priority when both are active, and the image is hidden when neither
     * is.
     */
    private fun refreshBackgroundPattern() {
        when {
            PromoFlags.checkFirstPromo() -> {
                binding.ivXmasBg.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.home_bg_pattern_xmas2024)
                }
            }
            PromoFlags.checkSecondPromo() -> {
                binding.ivXmasBg.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.home_bg_pattern_ny2025)
                }
            }
            else -> {
                binding.ivXmasBg.visibility = View.GONE
            }
        }
    }

    /**
     * Clears both highlights first so that only the chosen tab is marked. An index other than 0 or
     * 1 leaves both tabs unmarked.
     */
    private fun selectTab(index: Int, setCurrent: Boolean) {
        binding.viewSelectorImg2Img.visibility = View.INVISIBLE
        binding.viewSelectorTex2Img.visibility = View.INVISIBLE
        binding.tvTex2ImgTag.paint.shader = null
        binding.tvImg2ImgTag.paint.shader = null
        when (index) {
            FIRST_TAB_INDEX -> {
                TextViewUtil.applyDefaultGradient(binding.tvImg2ImgTag)
                binding.viewSelectorImg2Img.visibility = View.VISIBLE
                binding.ivImg2ImgTag.setImageResource(R.drawable.same_nav_btn_p2p_s)
                binding.ivTxt2ImgTag.setImageResource(R.drawable.same_nav_btn_t2p_n)
            }
            SECOND_TAB_INDEX -> {
                TextViewUtil.applyDefaultGradient(binding.tvTex2ImgTag)
                binding.viewSelectorTex2Img.visibility = View.VISIBLE
                binding.ivImg2ImgTag.setImageResource(R.drawable.same_nav_btn_p2p_n)
                binding.ivTxt2ImgTag.setImageResource(R.drawable.same_nav_btn_t2p_s)
            }
        }
        // Redraws both labels so the shader changes on their paint show up.
        binding.tvTex2ImgTag.invalidate()
        binding.tvImg2ImgTag.invalidate()
        if (setCurrent) {
            binding.viewPage.currentItem = index
        }
    }

    /**
     * Searches the first page's groups first, so an id found in both lists resolves to the first
     * page. An unknown id changes nothing. If the pages are not built yet, the id is kept in
     * pendingGroupId for buildPage.
     */
    private fun selectCategory(groupId: String) {
        ArtworkListHelper.getGroupsForPage(true)?.let { groupList ->
            groupList.forEach { group ->
                if (group.categoryId == groupId) {
                    binding.viewPage.currentItem = FIRST_TAB_INDEX
                    (pageViews[FIRST_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(groupId, true)
                    if (pageViews.isEmpty()) pendingGroupId = groupId
                    return
                }
            }
        }
        ArtworkListHelper.getGroupsForPage(false)?.let { groupList ->
            groupList.forEach { group ->
                if (group.categoryId == groupId) {
                    binding.viewPage.currentItem = SECOND_TAB_INDEX
                    (pageViews[SECOND_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(groupId, true)
                    if (pageViews.isEmpty()) pendingGroupId = groupId
                    return
                }
            }
        }
    }

    /**
     * Throws ClassCastException if the context is not a LifecycleOwner.
     */
    fun getLifecycleOwner(): LifecycleOwner = context as LifecycleOwner

    fun refreshData() {
        mainViewModel?.setDirtyFlags(true, false)
    }

    fun refreshCurrentPage() {
        (pageViews[binding.viewPage.currentItem] as? ArtworkCategoryView)?.resetAndScrollToTop()
    }

    fun isPagerSwipeable(): Boolean = true

    fun isPagerLocked(): Boolean {
        return false
    }

    fun isTopButtonShown(): Boolean {
        // Returns false when the current page is missing or is not a category page.
        return (pageViews[binding.viewPage.currentItem] as? ArtworkCategoryView)?.showTopBtn ?: false
    }

    /**
     * inFirstPage is 1 or 0, and inFirstPage xor 1 gives the page key: 1 maps to page 0 and 0 maps
     * to page 1. If that page is not built, only the tab switch and the progress update take
     * effect.
     */
    fun selectTemplate(templateId: String) {
        // 1 表示模板属于第一页（图生图）的分组
        val inFirstPage = if (ArtworkViewModel2.getInstance().hasArtworkInGroups(templateId)) 1 else 0
        // Set before switching pages so the progress observer counts this entry.
        mainViewModel?.progress?.setValue(1)
        if (inFirstPage != 0) {
            selectPage(FIRST_TAB_INDEX)
        } else {
            selectPage(SECOND_TAB_INDEX)
        }
        (pageViews[inFirstPage xor 1] as? ArtworkCategoryView)?.let {
            it.selectCategoryById(if (inFirstPage != 0) allImg2ImgTab else allText2ImgTab, true)
            it.scrollToTemplate(templateId)
        }
    }

    /**
     * If the call chain yields null, as it does before the pages exist, the category and page are
     * stored and setupPager applies them.
     */
    fun selectAiPhotograph() {
        (pageViews[FIRST_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(aiPhotographTab, true)
            ?: run {
                pendingPageIndex = initialPageIndex
                pendingCategory = aiPhotographTab
            }
    }

    /**
     * Same deferral as selectAiPhotograph, for the art photography category.
     */
    fun selectArtPhotography() {
        (pageViews[FIRST_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(artPhotographyTab, true)
            ?: run {
                pendingPageIndex = initialPageIndex
                pendingCategory = artPhotographyTab
            }
    }

    /**
     * Same deferral as selectAiPhotograph, for the creative template category.
     */
    fun selectCreativeTemplate() {
        (pageViews[FIRST_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(creativeTemplateTab, true)
            ?: run {
                pendingPageIndex = initialPageIndex
                pendingCategory = creativeTemplateTab
            }
    }

    /**
     * Same deferral as selectAiPhotograph, for the all image-to-image category.
     */
    fun selectAllImg2Img() {
        (pageViews[FIRST_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(allImg2ImgTab, true)
            ?: run {
                pendingPageIndex = initialPageIndex
                pendingCategory = allImg2ImgTab
            }
    }

    fun selectPage(index: Int) {
        selectTab(index, true)
    }

    /**
     * Defers to the text page (textPageIndex) rather than initialPageIndex when the second page is
     * not built.
     */
    fun selectAllText2Img() {
        (pageViews[SECOND_TAB_INDEX] as? ArtworkCategoryView)?.selectCategoryById(allText2ImgTab, true) ?: run {
            pendingPageIndex = textPageIndex
            pendingCategory = allText2ImgTab
        }
    }
}
