/*
 * Hosts a seasonal template screen: a horizontal category tab list above a ViewPager2 of template
 * groups, under a collapsing app bar with a banner. User actions become UserIntent objects sent to
 * XmasArtworkViewModel. Its uiStateFlow is collected to redraw the tabs and pages. Its events
 * LiveData drives one-off actions: focusing an item, opening an artwork, picking an image for
 * inpainting, or updating the category id used for video checks. The app bar offset becomes a 0..1
 * scroll progress that moves the title and fades the shop buttons, while premium and purchase
 * changes refresh the buttons and the inner adapters.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.billing2.BillingCatalog
import app.generator.task.TaskErrorCode
import app.ui.binding.XmasArtworkBinding
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLoadingLauncher
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.layoutmanager.CenterLayoutManager
import com.dranonix.art.generator.adapter.xmas.ArtworkItemAdapter
import com.dranonix.art.generator.adapter.xmas.CategoryAdapter
import com.dranonix.art.generator.adapter.xmas.XmasTemplateGroupAdapter as TemplateGroupAdapter
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeData
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.xmasartwork.Event
import com.dranonix.art.generator.bean.xmasartwork.Group
import com.dranonix.art.generator.bean.xmasartwork.ItemBean
import com.dranonix.art.generator.bean.xmasartwork.UIState
import com.dranonix.art.generator.bean.xmasartwork.UserIntent
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.taskData.UIExtraData
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.xmasartwork.XmasArtworkViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class XmasArtworkActivity : ArtworkLoadActivity() {

    /**
     * True only between onResume and onPause. It is reported to the base class through
     * isActivityActive, and launchAiDreamLoading checks it so it skips the launch while the screen
     * is in the background.
     */
    private var isResumed: Boolean = false
    /**
     * Pending receiver for an image picked in startInpaintSelect. While it is set, every activity
     * result goes to handleActivityResult instead of super.
     */
    private var cropCallback: Consumer<String?>? = null
    private var uiStateJob: Job? = null
    /**
     * Shared with the base class through getViewModelHolder, so both resolve view models from one
     * provider scoped to this activity.
     */
    private val viewModelHolder = Lazy { ViewModelProvider(this) }
    private val viewModel: XmasArtworkViewModel by lazy {
        viewModelHolder.value.get(XmasArtworkViewModel::class.java)
    }

    private val binding: XmasArtworkBinding by lazy {
        XmasArtworkBinding.inflate(layoutInflater)
    }

    private val categoryAdapter = CategoryAdapter()
    private val templateGroupAdapter = TemplateGroupAdapter()


    override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        return viewModelHolder
    }

    override fun getContentContainer(): ViewGroup {
        return binding.twinsViewContainer
    }

    override fun isActivityActive(): Boolean {
        return isResumed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(cropCallback != null){
            handleActivityResult(requestCode, resultCode, data)
        }else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only requestCode 1001 is handled. The consumer gets the crop result string only on
     * RESULT_OK, but it is cleared on any result code for 1001, so a cancelled pick does not leave
     * it pending.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
             cropCallback?.let { consumer ->
                if (resultCode == RESULT_OK) {
                    consumer.accept(data?.getStringExtra("imageCropResultBean"))
                }
                cropCallback = null
            }
        }
    }

    /**
     * One listener serves the back, shop and gift buttons. Fast repeated taps are dropped before
     * the view is matched.
     */
    private val backClickListener: View.OnClickListener by lazy {
        View.OnClickListener { view ->
            if (ClickUtil.isFastDoubleClick()) {
                return@OnClickListener
            }
            when (view) {
                binding.backView -> {
                    onBackPressed()
                }

                binding.shopView, binding.shopGiftView -> {
                    openVipOrShop()
                }
            }
        }
    }

    /**
     * Premium users are sent to the shop; everyone else gets the VIP screen, with 33 passed as the
     * launcher's argument.
     */
    private fun openVipOrShop(){
        if(BillingCatalog.isPremium()){
            com.dranonix.art.generator.helper.ShopLauncher(this).startForResult()
        }else{
            VipLauncher.start(this,33)
        }
    }

    /**
     * Anything emitted that is not an Event is ignored. With this activity as the owner, delivery
     * follows its lifecycle.
     */
    private fun observeEvent() {
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.events.observe(this@XmasArtworkActivity){
                if (it is Event) {
                    handleEvent(it)
                }
            }
        }
    }

    private fun setupViews() {
        binding.tabList.adapter = categoryAdapter
        binding.tabList.layoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        binding.groupPager.adapter = templateGroupAdapter
        binding.groupPager.offscreenPageLimit = 1

        binding.groupPager.canScrollHorizontally(-1)


        // verticalOffset is 0 when the bar is expanded and turns negative as it collapses, so
        // negating it and dividing by the collapsible range gives progress from 0 to 1. Example:
        // artworkHeight 472 and a toolbar minimum height of 110 give a range of 362, so an offset
        // of -181 yields 0.5.
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val mToolbarAlpha: Float =
                -verticalOffset.toFloat() / (artworkHeight - binding.toolbar.minimumHeight)
            scrollProgress = mToolbarAlpha
            applyScrollProgress()
            updateVipButtons()
        }

        // Runs at progress 0, which puts the title at the indicator position. calcTitleStartX and
        // calcTitleY are multiplied by 0 here, so unmeasured view sizes have no effect yet.
        applyLayoutParams()
        applyTransforms(0f)
    }

    private fun setupListeners() {
        listOf(binding.backView, binding.shopView, binding.shopGiftView).forEach { view ->
            view.setOnClickListener(backClickListener)
        }

        categoryAdapter.setOnCategoryClickListener(object : CategoryAdapter.Companion.OnCategoryClickListener{
            override fun onCategoryClick(data: Group) {
                viewModel.sendIntent(UserIntent.SelectGroupIntent(data.categoryId))
            }
        })

        templateGroupAdapter.setOnItemClickListener(object : ArtworkItemAdapter.Companion.OnArtworkClickListener{
            override fun onArtworkClick(item: ItemBean) {
                // Only items with beanType 2 get a consumer that runs the returned TaskData. For
                // every other item the view model receives null.
                val consumer = if(item.beanType == 2){
                    Consumer<TaskData>{ taskData -> runTaskData(taskData) }
                }else{
                    null
                }
                viewModel.sendIntent(UserIntent.ClickItemBeanIntent(item,consumer))
            }
        })

        binding.groupPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.sendIntent(UserIntent.ScrollVpIntent(position))
            }
        })
    }

    /**
     * If the identifier extra is absent, null is sent in the InitializeIntent.
     */
    private fun initializeFromIntent(){
        intent?.let {
            viewModel.sendIntent(UserIntent.InitializeIntent(it.getStringExtra("INTENT_KEY_ITEM_BEAN_IDENTIFIER")))
        }
    }

    /**
     * Both VIP status changes and purchase state changes end in refreshVipState.
     */
    private fun observeViewModel() {
        VipViewModel.getInstance().vipStatus.observe(this) { refreshVipState() }
        BillingManager.getPurchaseStateLiveData().observe(this) { refreshVipState() }

        // launch on Dispatchers.Main queues the coroutine, so collection starts after the current
        // main-thread work. renderState therefore first runs after onCreate has finished
        // setupViews. The job is kept so onDestroy can cancel it.
        uiStateJob = CoroutineScope(Dispatchers.Main).launch {
            viewModel.uiStateFlow.collect { state ->
                renderState(state)
            }
        }
    }

    /**
     * Applies the whole state on every emission. Tabs and pager share pageNo as their index.
     * ViewPager2 does not re-fire onPageSelected when asked for the page already shown, so
     * re-applying the same pageNo sends no new ScrollVpIntent.
     */
    private fun renderState(state: UIState) {
        categoryAdapter.setItems(state.itemBeanGroupList)
        categoryAdapter.setSelectedCategoryId(state.selectedGroupId)
        binding.tabList.smoothScrollToPosition(state.pageNo)
        binding.groupPager.setCurrentItem(state.pageNo)
        templateGroupAdapter.setItems(state.itemBeanGroupList)
    }

    /**
     * The shop buttons depend on premium status, and the inner adapters are refreshed so their
     * items rebind with the new status.
     */
    private fun refreshVipState() {
        updateVipButtons()
        templateGroupAdapter.refreshInnerAdapter()

    }

    /**
     * The banner image takes the full width and artworkHeight, and the snow view is a strip
     * bannerHeightPx tall. The template container gets the negative bannerTopMarginPx as its top
     * margin, so it overlaps the banner's bottom edge.
     */
    private fun applyLayoutParams() {
        val bannerParams = binding.bannerImage.layoutParams
        bannerParams.width = screenWidth
        bannerParams.height = artworkHeight
        binding.bannerImage.layoutParams = bannerParams
        val snowParams = binding.snowView.layoutParams
        snowParams.width = bannerWidthPx
        snowParams.height = bannerHeightPx
        binding.snowView.layoutParams = snowParams
        val groupParams = binding.templateGroupContainer.layoutParams
        if (groupParams is ViewGroup.MarginLayoutParams) {
            groupParams.topMargin = bannerTopMarginPx
            binding.templateGroupContainer.layoutParams = groupParams
        }
        binding.subTitleText.translationX = indicatorInitialXPx.toFloat()
    }

    /**
     * Centers titleText horizontally, then shifts it left by bellView's width. Example: screen
     * 1080, title 300, bell 60 gives (1080 - 300) / 2 - 60 = 330. Before layout both widths are 0.
     */
    private fun calcTitleStartX(): Float {
        return (screenWidth - binding.titleText.width) / 2f - binding.bellView.width
    }

    /**
     * Collapsed Y centers titleText within a toolbarHeightPx band that ends at artworkHeight.
     * Example: 472 - (120 + 60) / 2 = 382.
     */
    private fun calcTitleY(): Float {
        return artworkHeight - (toolbarHeightPx + binding.titleText.height) / 2f
    }

    /**
     * Last progress from the app bar listener, from 0 (expanded) to 1 (collapsed).
     * updateVipButtons reads it.
     */
    private var scrollProgress = 0f

    /**
     * For non-premium users, the shop button swaps to the gift button once the bar is more than
     * 90% collapsed; for example, progress 0.95 shows only the gift. For premium users both are
     * hidden.
     */
    private fun updateVipButtons() {
        if (!BillingCatalog.isPremium()) {
            if (scrollProgress > 0.9f) {
                binding.shopView.visibility = View.GONE
                binding.shopGiftView.visibility = View.VISIBLE
            } else {
                binding.shopView.visibility = View.VISIBLE
                binding.shopGiftView.visibility = View.GONE
            }
        } else {
            binding.shopView.visibility = View.GONE
            binding.shopGiftView.visibility = View.GONE
        }
    }

    private fun applyScrollProgress() {
        applyTransforms(scrollProgress)
    }

    /**
     * Linear interpolation from the expanded indicator position to the collapsed title position:
     * start + (end - start) * progress. Example: start 83, end 330, progress 0.5 gives 206.5. The
     * subtitle stays indicatorSizePx below the title. The bell, subtitle and shop button fade out
     * while the gift button fades in.
     */
    private fun applyTransforms(progress: Float) {
        binding.titleContainer.translationX =
            indicatorStartPx + (calcTitleStartX() - indicatorStartPx) * progress
        binding.titleContainer.translationY =
            indicatorTopPx + (calcTitleY() - indicatorTopPx) * progress
        binding.subTitleText.translationY = binding.titleContainer.translationY + indicatorSizePx

        binding.bellView.alpha = (1 - progress)
        binding.subTitleText.alpha = (1 - progress)

        binding.shopView.alpha = 1 - progress
        binding.shopGiftView.alpha = progress
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is Event.FocusItemBeanEvent -> handleFocusItemBean(event)
            is Event.CreateArtworkTaskEvent -> handleCreateArtworkTask(event)
            is Event.CreateInpaintTaskEvent -> handleCreateInpaintTask(event)
            is Event.CheckVideoEvent -> handleCheckVideo(event)
            else -> Unit
        }
    }

    private fun handleCreateArtworkTask(event: Event.CreateArtworkTaskEvent) {
        openArtworkDirect(event.artwork)
    }

    private fun handleCreateInpaintTask(event: Event.CreateInpaintTaskEvent) {
        // Null paths from the picker are dropped, and the event's consumer may itself be null.
        startInpaintSelect(event.inpaintPromptStyleItem, Consumer { path -> path?.let { event.imageConsumer?.accept(it) } })
    }

    private fun handleCheckVideo(event: Event.CheckVideoEvent) {
        // If the pager's inner list is missing or mid-layout, this event leaves the adapter's
        // category id unchanged.
        val childView = binding.groupPager.getChildAt(0)
        // 布局计算期间不更新适配器
        if (childView != null && childView is RecyclerView && !childView.isComputingLayout) {
            templateGroupAdapter.setCategoryId(event.selectedGroupId)
        }
    }

    /**
     * Switches to the group page first, then asks the adapter to scroll to the identified item.
     */
    private fun handleFocusItemBean(event: Event.FocusItemBeanEvent) {
        binding.groupPager.setCurrentItem(event.groupIdx)

        templateGroupAdapter.scrollToItem(event.focusedItemBeanIdentifier)
    }

    /**
     * super.onTaskCreated sees the data before it is tagged. The tag marks this screen as the
     * origin and carries the task's artworkTask.
     */
    override fun onTaskCreated(data: TaskData?) {
        super.onTaskCreated(data)
        if(data != null){
            data.uiExtraData = UIExtraData("FROM_XMAS_ARTWORK", data.artworkTask)
        }
    }

    /**
     * currentTaskId is reset to -1 even when the activity is not resumed; in that case only the
     * launch is skipped. Ads are requested only for non-VIP users.
     */
    private fun launchAiDreamLoading(data: AiDreamDraft, taskChannel: Int) {
        val needShowAd = !VipViewModel.getInstance().isVipUser()
        AppConfigManager.getInstance().currentTaskId.setValue(-1L)

        if (!isResumed) return
        AiDreamLoadingLauncher(this)
            .setChannelType(taskChannel)
            .setProjectId(data.id)
            .setNeedShowAd(needShowAd)
            .launch()
    }

    /**
     * The callback is stored before launching so that onActivityResult routes the result to it.
     * The points demand comes from the style category of the chosen item.
     */
    private fun startInpaintSelect(item: InpaintPromptStyleItem, callback: Consumer<String?>) {
        this.cropCallback = callback
        MediaSelectLaunchBuilder(this, 36)
            .setPointsDemandOverride(
                InpaintModeData.calcPointsDemand(
                    ArtworkViewModel2.getInstance().findStyleCategory(item)
                )
            )
            .launch()
    }

    /**
     * On success, the draft's id and the task's channel go to the loading screen; errors go to
     * onTaskError.
     */
    private fun runTaskData(taskData: TaskData) {
        DreamTaskRunner({ aiDreamDraft ->
            onDraftReady(this,taskData, aiDreamDraft)
        }, { taskErrorCode ->
            onTaskError(taskErrorCode)
        }).submitTaskDefault(taskData)
    }

    private fun onDraftReady(activity: XmasArtworkActivity, taskData: TaskData, aiDreamDraft: AiDreamDraft) {
        activity.launchAiDreamLoading(aiDreamDraft, taskData.taskChannel)
    }

    private fun onTaskError(taskErrorCode: TaskErrorCode?) {
    }

    /**
     * Screen-derived sizes are computed once, and the ratios scale with screenWidth / 375 using
     * integer division. For screenWidth 1080: artworkHeight is 1080 * 164 / 375 = 472,
     * indicatorStartPx 83, bannerHeightPx 86, bannerTopMarginPx -31.
     */
    companion object {
        private val screenWidth = com.dranonix.art.generator.utils.DensityUtil.getScreenWidth()
        private val artworkHeight = screenWidth * 164 / 375
        private val topMarginPx = com.dranonix.art.generator.utils.DensityUtil.dp2px(10f)
        private val toolbarHeightPx = com.dranonix.art.generator.utils.DensityUtil.dp2px(40f)
        private val tabSizePx = com.dranonix.art.generator.utils.DensityUtil.dp2px(22f)
        private val tabGapPx = com.dranonix.art.generator.utils.DensityUtil.dp2px(17f)
        private val indicatorSizePx = com.dranonix.art.generator.utils.DensityUtil.dp2px(28f)
        private val indicatorStartPx = screenWidth * 29 / 375
        /**
         * Vertically centers the stack of tab, gap and indicator in the banner area below half the
         * toolbar and the top margin. Example: artworkHeight 472, toolbar 120, margin 30 and a 200
         * px stack give 60 + 30 + (472 - 90) / 2 - 100 = 181.
         */
        private val indicatorTopPx =
            toolbarHeightPx / 2 + topMarginPx + (artworkHeight - toolbarHeightPx / 2 - topMarginPx) / 2 - (tabSizePx + indicatorSizePx + tabGapPx) / 2
        private val indicatorInitialXPx = indicatorStartPx
        private val indicatorBottomPx = indicatorTopPx + indicatorSizePx
        private val bannerWidthPx = screenWidth
        private val bannerHeightPx = bannerWidthPx * 30 / 375
        private val bannerTopMarginPx = -bannerWidthPx * 11 / 375
    }

    /**
     * With isResumed cleared, launchAiDreamLoading skips its launch and isActivityActive reports
     * false. Video resources are released while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        isResumed = false
        VideoPlayHelper.release()
    }


    /**
     * Video playback is set up again on every resume, and CheckVideoIntent asks the view model to
     * check the video state again.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        VideoPlayHelper.initialize(this)
        viewModel.sendIntent(UserIntent.CheckVideoIntent)
    }

    /**
     * The state collector runs in its own scope rather than the lifecycle, so it is cancelled here
     * before super.
     */
    override fun onDestroy() {
        uiStateJob?.cancel()
        uiStateJob = null
        super.onDestroy()
    }

    /**
     * The content view is set before the later steps use the binding. Observers are registered
     * before the initialize intent is sent, and views and listeners are set up after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        observeViewModel()
        observeEvent()
        initializeFromIntent()
        setupViews()
        setupListeners()
    }
}
