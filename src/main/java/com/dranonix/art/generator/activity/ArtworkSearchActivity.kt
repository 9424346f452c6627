/*
 * Runs the artwork search screen: a text box with a rotating suggestion banner, history chips,
 * recommended tags, hot sections and a two-column result list whose visible videos play only while
 * results show. Queries reach submitSearch from the keyboard, the search button, chips, tags or an
 * intent extra. The view model then drives searchState, whose value 0, 1 or 2 picks which of the
 * search panel, loading view and result page is visible. Result cards and hot sections can also
 * open creation features; those paths pass login, VIP and points checks before launching a media
 * picker or a task runner, and picker results come back through onActivityResult. Listeners must
 * be bound before observers are registered, because the result observer relies on the adapter set
 * while binding.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.generator.task.TaskErrorCode
import app.attrs.SessionState
import app.billing2.BillingCatalog
import app.keyboard.KeyboardUtil
import app.task2.TaskBuilder
import app.ui.artwork.ArtworkHotSection
import app.ui.artwork.TagChipView
import app.ui.binding.ArtworkSearchBinding
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiRemoveEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.ArtworkSearchResultAdapter
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.artwork.ArtworkSearchResultAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.helper.ArtworkOpener
import com.dranonix.art.generator.helper.ArtworkVideoHelper
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.MediaGate
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.helper.RecreateTemplateHelper
import com.dranonix.art.generator.helper.VipGuard
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.PromptAIManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.promptAI.PromptAISimpleView
import com.dranonix.art.generator.vm.ArtworkSearchViewModel
import com.dranonix.art.generator.vm.PromptAIViewModel
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.helper.CropResultHandler
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import banner.BannerAdapter as HitSuggestionAdapter
import app.task5.FeatureType
import kotlin.collections.ArrayList

/**
 * Extends ArtworkLoadActivity, which receives the shared ViewModelProvider holder and the content
 * container through the two overrides below.
 */
class ArtworkSearchActivity : ArtworkLoadActivity() {

    /**
     * Created on first use and shared: both view models below and the base class, through
     * getViewModelHolder, read this same provider.
     */
    private val viewModelProvider = Lazy {
        ViewModelProvider(this)
    }

    private val binding by lazy {
        ArtworkSearchBinding.inflate(layoutInflater)
    }

    private val searchViewModel by lazy {
        viewModelProvider.value.get(ArtworkSearchViewModel::class.java)
    }
    private val dreamViewModel by lazy {
        viewModelProvider.value.get(PromptAIViewModel::class.java)
    }

    override fun getViewModelHolder(): Lazy<ViewModelProvider>
        = viewModelProvider

    override fun getContentContainer(): ViewGroup
        = binding.main

    /**
     * Reads the foreground flag that onResume sets to true and onStop sets to false.
     */
    override fun isActivityActive() = searchViewModel.isAcOnFrontLiveData.value!!

    /**
     * Created the first time submitDreamPrompt opens the prompt editor and reused after that;
     * while it is showing, dispatchTouchEvent leaves input focus alone.
     */
    private var promptView: PromptAISimpleView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionState.getInstance().decrementExitCount()
        setContentView(binding.root)
        // bindListeners installs the result adapter and seeds searchResults, so it has to run
        // before bindViewModelObservers. The searchResults observer only updates an
        // ArtworkSearchResultAdapter, and it receives the seeded value once it is registered and
        // active.
        bindListeners()
        bindViewModelObservers()
        // Loads recommendations from the hint extra; the same call repeats whenever the FLUX_1
        // grayscale value changes.
        applySearchHint()
        handleIntentSearchKey()
        initHelper()
        Log.e("ArtworkSearchActivity", "onCreate: ")
    }

    private fun bindViewModelObservers() {
        // Any change of the foreground flag calls updateTipVisibility(false), which recycles the
        // video helper for this activity.
        searchViewModel.isAcOnFrontLiveData.observe(this) {
            updateTipVisibility(false)
        }
        searchViewModel.hotRecommendations.observe(this) {
            showHitSuggestions(it)
        }
        searchViewModel.searchHistory.observe(this) {
            renderHistoryTags()
        }
        searchViewModel.filteredRecommendations.observe(this) {
            renderRecommendList()
        }
        searchViewModel.hotArtworks.observe(this) {
            renderHotList()
        }
        // State 0 shows the search panel, 1 shows the spinning loading view and 2 shows the result
        // page; any other value hides all three.
        searchViewModel.searchState.observe(this) {
            binding.scrollViewSearch.visibility = if (it == 0) View.VISIBLE else View.GONE
            binding.rlSearchResultPage.visibility = if (it == 2) View.VISIBLE else View.GONE
            binding.rlLoading.visibility =
                if (it == 1) View.VISIBLE else View.GONE
            if (it == 1) {
                startLoadingAnimation()
            }
            if (it == 2) {
                // Posted so the check runs after this observer returns and the result page has
                // been made visible; every state other than 2 recycles the video helper at once.
                binding.recyclerViewResult.post {
                    updateTipVisibility(true)
                }
            } else {
                updateTipVisibility(false)
            }
        }
        searchViewModel.searchResults.observe(this) { data ->
            val adapter = binding.recyclerViewResult.adapter
            if (adapter is ArtworkSearchResultAdapter) {
                adapter.updateItems(data)
            }
        }
        GrayscaleFeature.FLUX_1.observe(this) {
            applySearchHint()
        }
    }

    private fun bindListeners() {
        binding.ivBack.setOnClickListener(clickListener)
        binding.ivBtnHistoryClear.setOnClickListener(clickListener)
        binding.tvHistoryClear.setOnClickListener(clickListener)

        binding.tvBtnSearch.setOnClickListener(clickListener)
        binding.ivBtnDelete.setOnClickListener(clickListener)
        binding.rlLoading.setOnClickListener(clickListener)

        // Only key events with the Enter key code are handled. Both the down and up events are
        // consumed, but the search runs only on the up event, so one press searches once. A null
        // event, as from an IME action without a key event, falls through and returns false.
        binding.etSearch.setOnEditorActionListener { _, _, event ->
            if (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode) {
                if (event.action == KeyEvent.ACTION_UP) {
                    submitSearch()
                    KeyboardUtil.hideKeyboardForView(binding.etSearch)
                    binding.etSearch.clearFocus()
                }
                return@setOnEditorActionListener true
            }
            false
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.e("ArtworkSearchActivity", "beforeTextChanged: $count")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e("ArtworkSearchActivity", "onTextChanged: $count")
            }

            override fun afterTextChanged(s: Editable?) {
                s ?: return
                // Example: pasting 130 characters keeps the first 100, moves the cursor to the end
                // and shows a toast. The setText call runs this watcher again with 100 characters,
                // which then takes the else branch and updates the clear button.
                if (s.length > MAX_SEARCH_TEXT_LENGTH) {
                    ToastUtils.showResToast(R.string.activity_artwork_search_text_too_long)
                    binding.etSearch.setText(s.subSequence(0, MAX_SEARCH_TEXT_LENGTH).toString())
                    binding.etSearch.setSelection(MAX_SEARCH_TEXT_LENGTH)
                } else {
                    updateClearButton()
                }
                // The suggestion banner shows only while the box is empty, so its current entry
                // can serve as the default query in submitSearch.
                binding.textBanner.visibility = if (s.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        // The banner rotates only while the search box has focus.
        binding.etSearch.setOnFocusChangeListener { view, b ->
            if (b) {
                binding.textBanner.startAutoSwitch()
            } else {
                binding.textBanner.stopAutoSwitch()
            }
        }
        // Tapping empty space on the result page hides the keyboard.
        binding.rlSearchResultPage.setOnClickListener { KeyboardUtil.hideKeyboard(this) }
        // Two vertical staggered columns, with 10dp of right padding on the list.
        binding.recyclerViewResult.setPadding(0, 0, DensityUtils.dp(10f), 0)
        binding.recyclerViewResult.setLayoutManager(
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        )
        binding.recyclerViewResult.setAdapter(ArtworkSearchResultAdapter(this, ArrayList(),
            object : ArtworkSearchResultAdapter.ArtworkSearchCallback {
                override fun onArtworkClick(artwork: Artwork) {
                    // Entries marked as an AI expand entry open that flow instead of the artwork
                    // itself.
                    if (artwork.isAiExpandEntry()) {
                        AiExpandEntryHelper(this@ArtworkSearchActivity).start()
                    } else {
                        openArtworkDirect(artwork)
                    }
                }

                override fun onFuncTypeClick(funcType: Int) {
                    val activity = this@ArtworkSearchActivity
                    activity.runAfterPrepare {
                        // Function types other than 0, 1, 2, 5 and 6 stop here whenever
                        // checkLoginOrDialog returns true. Types 5 and 6 skip login checks
                        // entirely, while 0, 1 and 2 apply their own check only outside free mode.
                        // Values with no branch below, such as 12, do nothing after this check.
                        if (
                            (funcType != 0
                                    && funcType != 1
                                    && funcType != 2
                                    && funcType != 5
                                    && funcType != 6)
                            && WxLoginHelper.getInstance().checkLoginOrDialog(activity)
                        ) {
                            return@runAfterPrepare
                        }
                        when (funcType) {
                            0 -> {
                                if (
                                    !WxLoginHelper.getInstance().isFreeMode
                                    && WxLoginHelper.getInstance().checkLoginOrDialog(activity)
                                ) {
                                    return@runAfterPrepare
                                }
                                EnterActivityHelper.dream().build().start(activity)
                            }

                            1 -> {
                                if (
                                    !WxLoginHelper.getInstance().isFreeMode
                                    && WxLoginHelper.getInstance().checkLoginOrDialog(activity)
                                ) {
                                    return@runAfterPrepare
                                }
                                EnterActivityHelper.imgToImg().build().start(activity)
                            }

                            2 -> {
                                if (
                                    !WxLoginHelper.getInstance().isFreeMode
                                    && WxLoginHelper.getInstance().checkLoginOrDialog(activity)
                                ) {
                                    return@runAfterPrepare
                                }
                                EnterActivityHelper.quadeVel().build().start(activity)
                            }

                            3 -> {
                                AiProfileEnterHelper()
                                    .withNeedEnterIntroduce(true)
                                    .start(activity)
                            }

                            4 -> {
                                AiExpandEntryHelper(activity).start()
                            }

                            5 -> {
                                EnterActivityHelper.lineart().build().start(activity)
                            }

                            6 -> {
                                QrCodeEditStarter(activity).start()
                            }

                            7 -> {
                                // With the billing catalog enabled, this opens single-media
                                // picking with AI lab demos under request code 9003, which
                                // onActivityResult turns into a task; otherwise it opens the VIP
                                // page.
                                if (BillingCatalog.isEnabled()) {
                                    MediaSelectLaunchBuilder(activity, 1)
                                        .setDemos(DemoMediaHelper.getAiLabDemos())
                                        .setRequestCode(9003)
                                        .launch()
                                } else {
                                    VipLauncher.start(activity, 31)
                                }
                            }

                            8 -> {
                                MediaGate.editWithGate(activity)
                            }

                            9 -> {
                                MediaGate.openSlot(
                                    activity,
                                    2
                                )
                            }

                            10 -> {
                                MediaGate.openSlot(
                                    activity,
                                    4
                                )
                            }

                            11 -> {
                                MediaGate.openSlot(activity, 3)
                            }

                            13 -> {
                                openAiFeaturesMenu()
                            }
                            14 -> {
                                checkPermissionThenOpen()
                            }
                            15 -> {
                                startLineartUpload()
                            }
                            16 -> {
                                MediaGate.openSlot(activity, 5)
                            }
                            17 -> {
                                AIArtFilterActivity.start(this@ArtworkSearchActivity)
                            }
                            18 -> {
                                MediaGate.openSlot(activity, 6)
                            }

                            19 -> {
                                AiRemoveEnterHelper().start(activity)
                            }
                        }
                    }
                }

                override fun onGenerate(
                    dreamStyle: DreamStyleItem,
                    prompt: String,
                    canConfirm: Boolean,
                    xlAnimeAssistWord: ArtworkSearchResultAdapterItemBean.XlAnimeAssistWord?,
                ) {
                    // When canConfirm is false, the prompt is submitted straight away with the
                    // assist word's weight list; when true, the prompt editor opens first through
                    // submitDreamPrompt.
                    if (!canConfirm) {
                        submitDreamWithWeights(
                            dreamStyle,
                            prompt,
                            xlAnimeAssistWord?.incantationWeightItemList
                        )
                    } else {
                        submitDreamPrompt(dreamStyle, prompt)
                    }
                }
            }))
        binding.recyclerViewResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, visible items
                // are refreshed and their videos played, without forcing a restart. While
                // scrolling, pending work is cancelled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showResultHint(false)
                } else {
                    ArtworkVideoHelper.getInstance().cancelPending()
                }
            }
        })
        // Seeds the result adapter with a one-item list (type 2, empty Artwork) before any search
        // runs; the searchResults observer registered afterwards hands it to the adapter.
        val loadingItemList = arrayListOf<ArtworkSearchResultAdapterItemBean>()
        loadingItemList.add(
            ArtworkSearchResultAdapterItemBean(
                2,
                Artwork()
            )
        )
        searchViewModel.searchResults.setValue(loadingItemList)
        renderHistoryTags()
        updateClearButton()
    }

    private fun clearSearchText() {
        binding.etSearch.setText("")
    }

    /**
     * Emptying the box also sets searchState back to 0, which is how clearing the text, or the
     * back key in onBackPressed, leaves the result page. INVISIBLE keeps the delete icon's space
     * in the layout.
     */
    private fun updateClearButton() {
        if (TextUtils.isEmpty(binding.etSearch.text.toString())) {
            searchViewModel.setSearchState(0)
            binding.ivBtnDelete.visibility = View.INVISIBLE
        } else {
            binding.ivBtnDelete.visibility = View.VISIBLE
        }
    }

    /**
     * top is the list's y position in the window, and bottom adds the list height and the
     * navigation bar height. For example, top 300, height 1500 and a bar of 120 give the range 300
     * to 1920 for the video helper. play is true only when this is called from
     * updateTipVisibility.
     */
    private fun showResultHint(play: Boolean) {
        val resultList = binding.recyclerViewResult
        if (resultList.adapter is ArtworkSearchResultAdapter) {
            val adapter = resultList.adapter as ArtworkSearchResultAdapter
            val location = intArrayOf(0, 0)
            binding.recyclerViewResult.getLocationInWindow(location)
            val top = location[1]
            val bottom = binding.recyclerViewResult.height + top + DensityUtils.getNavigationBarHeight()
            ArtworkVideoHelper.getInstance().scheduleEndScroll(
                binding.recyclerViewResult,
                adapter.getArtworks(),
                play,
                top,
                bottom,
                false
            )
        }
    }

    // 结果页在前台显示时才播放可见项
    private fun updateTipVisibility(active: Boolean) {
        if (isDestroyed) {
            return
        }
        val state = searchViewModel.searchState.value
        // Playback needs all three conditions: result state 2, the activity in the foreground, and
        // a caller passing active = true. Any other combination recycles the helper for this
        // activity.
        if (state == 2 && searchViewModel.isAcOnFrontLiveData.value!! && active) {
            ArtworkVideoHelper.getInstance().init(this)
            showResultHint(true)
            return
        }
        ArtworkVideoHelper.getInstance().recycle(this)
    }

    private fun handleIntentSearchKey() {
        // With a key, the text is filled in and searched after 250ms, skipped if the activity is
        // gone by then. Without a key, the box only takes focus.
        val searchKey = intent.getStringExtra(EXTRA_SEARCH_KEY)
        if (!TextUtils.isEmpty(searchKey)) {
            binding.etSearch.postDelayed({
                if (isActivityGone()) {
                    return@postDelayed
                }
                binding.etSearch.setText(searchKey)
                submitSearch()
            }, 250L)
        } else {
            focusSearchInput()
        }
    }

    private fun showHitSuggestions(recommendations: List<ArtworkRecommend>) {
        // An empty list leaves the banner's existing adapter in place.
        if (recommendations.isNotEmpty()) {
            val list: MutableList<Pair<String, ArtworkRecommend>> = ArrayList()
            for (recommend in recommendations) {
                // Each name is inserted into the hit-text string resource and kept paired with its
                // recommendation.
                val format = String.format(
                    resources.getString(R.string.activity_artwork_search_hit),
                    recommend.displayName
                )
                list.add(Pair(format, recommend))
            }
            val adapter = HitSuggestionAdapter(this, list)
            binding.textBanner.setAdapter(adapter)
        }
    }

    private val clickListener = View.OnClickListener { view ->
        if (ClickUtils.isFastClick()) {
            return@OnClickListener
        }
        when (view) {
            binding.ivBack -> onBackPressed()
            // Both clear controls open the same confirmation, and only onConfirm clears the
            // history.
            binding.tvHistoryClear,
            binding.ivBtnHistoryClear -> showClearHistoryDialog()

            binding.tvBtnSearch -> submitSearch()
            binding.ivBtnDelete -> clearSearchText()
        }
    }

    private fun showClearHistoryDialog() {
        val confirmDialog = ConfirmDialog(
            this,
            getString(R.string.activity_artwork_search_clear_history_title),
            getString(R.string.activity_artwork_search_clear_history_cancel),
            getString(R.string.activity_artwork_search_clear_history_done)
        )
        confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() {
                searchViewModel.clearSearchHistory()
            }

            override fun onCancel() {
            }
        })
        confirmDialog.show()
    }

    private fun renderHistoryTags() {
        // The history header, the clear controls and the scroll row are shown together only when
        // history has entries; chips are rebuilt from scratch on every change.
        val searchHistory = searchViewModel.searchHistory.value
        val visibility = if(searchHistory.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvHistoryTitle.visibility = visibility
        binding.tvHistoryClear.visibility = visibility
        binding.ivBtnHistoryClear.visibility = visibility
        binding.scrollViewHistory.visibility = visibility
        tagViews.clear()
        binding.llContentHistory.removeAllViews()
        var index = 0
        searchHistory?.forEach {
            val tagView = TagChipView(it, this)
            tagView.setCb(object : TagChipView.TagChipListener {
                override fun onClick() {
                    binding.etSearch.setText(it)
                    submitSearch()
                }

                override fun onDelete() {
                    // Removing a key updates searchHistory, whose observer calls this method again
                    // to rebuild the chips.
                    searchViewModel.removeSearchHistory(tagView.key)
                }
            })
            // The first chip gets a 20dp start margin and each later chip 12dp.
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).also { lp ->
                lp.marginStart = DensityUtils.dp(if (index == 0) 20f else 12f)
            }
            binding.llContentHistory.addView(tagView, layoutParams)
            index++
        }
    }

    private fun renderHotList() {
        binding.llContentHot.removeAllViews()
        var index = 0
        searchViewModel.hotArtworks.value?.forEach { hotItem ->
            val hotSection = ArtworkHotSection(hotItem, index, this)
            hotSection.cb = (object : ArtworkHotSection.ItemClickCallback {
                override fun onContentClick(artworkHot: ArtworkHot, content: ArtworkHot.Content) {
                    // Type 1 opens the artwork that ArtworkViewModel2 finds for the template id,
                    // and does nothing if the id is empty or no artwork matches. Type 2 opens a
                    // feature by its name. Other types are ignored.
                    when (artworkHot.type) {
                        1 -> {
                            if (!TextUtils.isEmpty(content.templateId)) {
                                val artwork =
                                    ArtworkViewModel2.getInstance().findArtworkByTemplateId(content.templateId)
                                if (artwork != null) {
                                    ArtworkOpener.openArtwork(
                                        this@ArtworkSearchActivity,
                                        artwork
                                    )
                                }
                            }
                        }

                        2 -> {
                            openFeature(content.function)
                        }
                    }
                }
            })
            binding.llContentHot.addView(hotSection)
            index++
        }
    }


    private fun renderRecommendList() {
        // Rebuilt from filteredRecommendations on each change; each tag searches its own name when
        // tapped.
        binding.flexboxRecommended.removeAllViews()
        searchViewModel.filteredRecommendations.value?.forEach {
            val tagView = createTagView(it.displayName)
            binding.flexboxRecommended.addView(tagView)
        }
    }

    private fun applySearchHint() {
        val hint = intent.getStringExtra(EXTRA_SEARCH_HINT)
        // A missing hint extra passes null to loadRecommendations.
        searchViewModel.loadRecommendations(hint)
    }

    private fun initHelper() {
        RecreateTemplateHelper.onActivityEntered(this);
    }

    private fun startLoadingAnimation() {
        // Loaded anew each time state 1 is entered, with a linear interpolator so the spin runs at
        // constant speed.
        val loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading)
        loadAnimation.interpolator = LinearInterpolator()
        binding.ivLoading.startAnimation(loadAnimation)
    }

    private fun openFeature(function: String) {
        // When canUseOrLogin returns true, nothing opens. An empty function name also opens
        // nothing, and a non-empty name that matches no branch falls through to the dream entry.
        if (WxLoginHelper.getInstance().canUseOrLogin(this)) {
            return
        }
        if (!TextUtils.isEmpty(function)) {
            when (function) {
                "插画设计" -> {
                    ArtworkOpener.openPostersTopic(this, true)
                    return
                }
                "简笔成画" -> {
                    SketchIntroductionActivity.start(this)
                    return
                }
                "漫画转真人" -> {
                    // The gates run in order: VIP status first, then points for the task type, and
                    // only then the picker. Failing the first opens the VIP page and failing the
                    // second opens the shop; either way the method stops.
                    if (!VipViewModel.getInstance().vipStatus.value!!) {
                        VipLauncher.start(this, 31)
                        return
                    }
                    val points = BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)
                    if (!BillingManager.hasEnough(points)) {
                        ShopLauncher(this).startForResult()
                        return
                    }
                    MediaSelectLaunchBuilder(this, 1)
                        .setDemos(DemoMediaHelper.getAiLabDemos())
                        .setPointsDemandOverride(BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG))
                        .setRequestCode(9003)
                        .launch()
                    return
                }
                "线稿转3D" -> {
                    if (!VipViewModel.getInstance().vipStatus.value!!) {
                        VipLauncher.start(this, 31)
                        return
                    }
                    if (!BillingManager.hasEnough(
                            BillingConfigManager.pointsForTaskType(
                                FeatureType.LINEART_COLORING
                            )
                        )
                    ) {
                        ShopLauncher(this).startForResult()
                        return
                    }
                    val demos = DemoMediaHelper.getScribbleDemos(DEMO_TYPE_DISPLAY)
                    MediaSelectLaunchBuilder(this, 1)
                        .setTitle(getString(R.string.media_selector_title))
                        .setDoodleFunc(false)
                        .setShowTipType(3)
                        .setPointsDemandOverride(
                            BillingConfigManager.pointsForTaskType(
                                FeatureType.LINEART_BEAUTIFY
                            )
                        )
                        .setDemos(demos)
                        .setNeedPrivacyConfirm(true)
                        .setRequestCode(9000)
                        .launch()
                    return
                }
                "线稿上色" -> {
                    // This option checks points but not VIP status.
                    val points = BillingConfigManager.pointsForTaskType(
                        FeatureType.LINEART_COLORING
                    )
                    if (!BillingManager.hasEnough(points)) {
                        ShopLauncher(this).startForResult()
                        return
                    }
                    val demos2 = DemoMediaHelper.getScribbleDemos(DEMO_TYPE_DISPLAY)
                    MediaSelectLaunchBuilder(this, 1)
                        .setTitle(getString(R.string.media_selector_title))
                        .setDoodleFunc(false)
                        .setShowTipType(3)
                        .setDemos(demos2)
                        .setNeedPrivacyConfirm(true)
                        .setRequestCode(9001)
                        .launch()
                    return
                }
                "AI二维码" -> {
                    QrCodeEditStarter(this).start()
                    return
                }
                "AI扩图" -> {
                    AiExpandEntryHelper(this).start()
                    return
                }
            }
            EnterActivityHelper.dream().build().start(this)
        }
    }

    private fun submitSearch() {
        // If the box is empty, the banner's current suggestion becomes the query. For example,
        // with five hot recommendations and the banner on position 2, the third name is written
        // into the box and searched. An index outside the list leaves the key empty, and
        // searchArtwork still receives it.
        var key = binding.etSearch.text?.toString() ?: ""
        if (TextUtils.isEmpty(key)) {
            val hotRecommendations = searchViewModel.hotRecommendations.value
            if (hotRecommendations != null) {
                val index = binding.textBanner.getmCurrentPosition()
                if (index >= 0 && index < hotRecommendations.size) {
                    val artworkRecommend = hotRecommendations[index]
                    binding.etSearch.setText(artworkRecommend.displayName)
                    key = artworkRecommend.displayName
                }
            }
        }
        // Scrolls back to the top so a new result set starts from its first item.
        binding.recyclerViewResult.scrollToPosition(0)
        searchViewModel.searchArtwork(key);
    }

    private fun handleTaskError(errorCode: TaskErrorCode) {}
    /**
     * Builds the prompt task for the style through TaskBuilder; the weight items may be null.
     */
    private fun buildTaskData(
        dreamStyle: DreamStyleItem,
        promptStr: String,
        incantationWeightItems: List<IncantationWeightItem>?
    ): TaskData {
        return TaskBuilder.buildPromptTaskForStyle(dreamStyle, promptStr, incantationWeightItems)
    }

    private fun showDraftDialog(draft: AiDreamDraft?) {
        // A null draft shows nothing; any other draft opens in the AI dream launch flow.
        if (draft == null) {
            return
        }
        AiDreamLaunchHelper(this).setDraft(draft).start()
    }

    /**
     * 先在提词器中编辑提示词，确认后再提交生成
     */
    private fun submitDreamPrompt(style: DreamStyleItem, prompt: String) {
        if (TextUtils.isEmpty(prompt)) {
            ToastUtils.showToast(getString(R.string.img_to_img_submit_2))
            return
        }
        // The prompt text is checked first, then login, then shouldBlockGeneration with the full
        // points and free-use check; blocked requests open the shop.
        if (WxLoginHelper.getInstance().canUseOrLogin(this)) {
            return
        }
        if (shouldBlockGeneration(style, true)) {
            ShopLauncher().start(this)
        } else {
            // The editor view is created and attached to the window's content root only once, and
            // the model type is set only at that moment: 2 for Flux styles, 1 for SDXL styles. A
            // new callback is installed on every call, so onUsePrompt submits with the latest
            // style.
            if (promptView == null) {
                if (style.isFluxStyle()) {
                    dreamViewModel.modelType.setValue(2)
                } else if (style.isSdxlStyle()) {
                    dreamViewModel.modelType.setValue(1)
                }
                promptView = PromptAISimpleView(this@ArtworkSearchActivity)
                this@ArtworkSearchActivity.window.decorView
                    .findViewById<ViewGroup>(android.R.id.content).addView(promptView)
            }
            promptView?.setCallback(object : PromptAISimpleView.ResultListener {
                override fun onDismiss() {
                }

                override fun onUsePrompt(prompt: String) {
                    // Closes the dialog state before submitting. Submitting without weights runs
                    // only the style-lock check in shouldBlockGeneration.
                    dreamViewModel.dialogState.setValue(-1)
                    submitDreamWithWeights(style, prompt, null)
                }
            })
            // dialogState 0 and the prompt are published through the shared PromptAIViewModel only
            // after the callback is in place.
            dreamViewModel.dialogState.setValue(0)
            dreamViewModel.prompt.setValue(prompt)
        }
    }

    private fun submitDreamWithWeights(
        style: DreamStyleItem, prompt: String,
        weightItemList: List<IncantationWeightItem>?
    ) {
        // Uses the same empty-prompt and login checks as submitDreamPrompt, but here only the
        // style lock can block. When allowed, the task is built from the style, prompt and
        // optional weights and submitted, and a returned draft is shown through showDraftDialog.
        if (TextUtils.isEmpty(prompt)) {
            ToastUtils.showToast(getString(R.string.img_to_img_submit_2))
            return
        }
        if (WxLoginHelper.getInstance().canUseOrLogin(this)) {
            return
        }
        if (shouldBlockGeneration(style, false)) {
            ShopLauncher().start(this)
        } else {
            val data = this.buildTaskData(style, prompt, weightItemList)
            DreamTaskRunner(
                { aiDreamDraft: AiDreamDraft -> this.showDraftDialog(aiDreamDraft) },
                { taskErrorCode: TaskErrorCode -> this.handleTaskError(taskErrorCode) }).submitTaskDefault(
                data
            )
        }
    }

    private fun openAiFeaturesMenu() {
        runAfterPrepare {
            // The mode is 1 when the billing catalog is enabled and 0 otherwise.
            val mode = if (BillingCatalog.isEnabled()) {
                1
            } else {
                0
            }
            MediaSelectLaunchBuilder(this, 30).setArtWorkMode(mode).launch()
        }
    }

    private fun checkPermissionThenOpen() {
        runAfterPrepare {
            // The picker opens only through VipGuard.runIfPaid, after runAfterPrepare. Its result,
            // request code 1002, reaches only CropResultHandler.forwardActivityResult.
            VipGuard.runIfPaid(this) {
                MediaSelectLaunchBuilder(this, 2)
                    .setMovePicMelriVanFunc("")
                    .setRequestCode(1002)
                    .launch()
            }
        }
    }

    private fun shouldBlockGeneration(dreamStyle: DreamStyleItem, useExpansion: Boolean): Boolean {
        // The style-lock check always applies. With useExpansion true, the request is also blocked
        // when points for the style's task type are short, or when the user is not VIP and has no
        // free prompt-AI uses left. For example, a non-VIP user with enough points but
        // getFreeTimes() of 0 is blocked on the editor path and allowed on the direct path.
        val needGuard = isStyleRestricted(dreamStyle)
        // Flux is checked before SDXL, and any other style is priced as plain text-to-image.
        val modelType = when {
            dreamStyle.isFluxStyle() -> FeatureType.FLUX_1_T2I
            dreamStyle.isSdxlStyle() -> FeatureType.SDXL_TXT_TO_IMG
            else -> FeatureType.TXT_TO_IMG
        }
        return if (useExpansion) {
            needGuard || !BillingManager.hasEnough(BillingConfigManager.pointsForTaskType(modelType)) ||
                    (!VipViewModel.getInstance().vipStatus.value!! && PromptAIManager.getInstance().getFreeTimes() <= 0)
        } else {
            needGuard
        }
    }

    private fun startLineartUpload() {
        // The picker opens only when canShowTextArtNotice returns true. Its result, code 9004,
        // goes to CropResultHandler with the value 14 in onActivityResult.
        val showTips = ProvisionalNoticeManager.instance.canShowTextArtNotice(this)
        if (!showTips) {
            return
        }
        MediaSelectLaunchBuilder(
            this,
            1
        )
            .setTitle(getString(R.string.title_upload_lineart))
            .setRequestCode(9004)
            .setDemos(DemoMediaHelper.getMode14Demos())
            .launch()
    }

    private fun isStyleRestricted(dreamStyle: DreamStyleItem): Boolean {
        // Locking is decided by ConfigManager2 from the style's stylesId alone.
        return ConfigManager2.getInstance().isVipStyleLocked(dreamStyle.stylesId)
    }

    private fun clearInputFocus() {
        // Clears focus from the screen's own box and from the two search boxes held by the search
        // view model, when they are set.
        KeyboardUtil.hideKeyboard(this)
        binding.etSearch.clearFocus()
        searchViewModel.primarySearchBox.value?.clearFocus()
        searchViewModel.secondarySearchBox.value?.clearFocus()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the prompt editor is showing, touches pass through without dropping focus.
        if (promptView?.isShowing() == true){
            return super.dispatchTouchEvent(ev)
        }
        // Runs on every touch event. Any touch outside the search panel and both view-model boxes
        // hides the keyboard and clears focus, and the event is still dispatched normally.
        if (!isTouchInsideSearch(ev)) {
            clearInputFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun focusSearchInput() {
        binding.etSearch.requestFocus()
    }

    private fun isTouchInsideSearch(ev: MotionEvent): Boolean {
        val searchPanel: RelativeLayout = binding.rlSearch
        if (isViewTouched(searchPanel, ev)) {
            return true
        }
        // Boxes not yet set in the view model are skipped.
        var target: View? = searchViewModel.primarySearchBox.value as AppCompatEditText?
        if (target != null && isViewTouched(target, ev)) {
            return true
        }
        target = searchViewModel.secondarySearchBox.value as AppCompatEditText?
        return target != null && isViewTouched(target, ev)
    }

    private fun isViewTouched(target: View, ev: MotionEvent): Boolean {
        val rect = Rect()
        // Compares the view's visible rectangle with the event's raw position, truncated to whole
        // pixels.
        target.getGlobalVisibleRect(rect)
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        return rect.contains(x, y)
    }

    private fun createTagView(key: String): View {
        // Builds a single-line white 12sp tag, 27dp high, with 5dp side margins and an 8dp top
        // margin. Tapping it writes the key into the box and searches, using the same fast-click
        // filter as the buttons.
        val tagView = TextView(this)
        tagView.setSingleLine()
        tagView.setBackgroundResource(R.drawable.shape_bg_393941_8dp)
        tagView.setTextColor(Color.WHITE)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tagView.setText(key)
        tagView.setPadding(DensityUtils.dp(10f), 0, DensityUtils.dp(10f), 0)
        tagView.gravity = Gravity.CENTER_VERTICAL
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtils.dp(27f)
        )
        layoutParams.marginStart = DensityUtils.dp(5f)
        layoutParams.marginEnd = DensityUtils.dp(5f)
        layoutParams.topMargin = DensityUtils.dp(8f)
        tagView.layoutParams = layoutParams
        tagView.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            binding.etSearch.setText(key)
            submitSearch()
        }
        return tagView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 goes to WxLoginHelper before the result code is checked, so it is handled
        // even when the result is not RESULT_OK.
        if (requestCode == 1) {
            WxLoginHelper.getInstance().handleWxShareResult(requestCode, data) {
            }
        }
        // Every other result needs RESULT_OK and non-null data.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return;
        }
        // 9004 comes from startLineartUpload, and 9003 from the picker opened for function type 7
        // or the matching feature name. Every OK result with data, these two included, is then
        // also passed to forwardActivityResult.
        when (requestCode) {
            9004 -> {
                CropResultHandler.onActivityResult(this, data, 14)
            }

            9003 -> {
                CropResultHandler.submitTaskFromIntent(data) { requestAiDraft(it) }
            }
        }
        CropResultHandler.forwardActivityResult(this, requestCode, resultCode, data)
    }

    private fun requestAiDraft(data: TaskData) {
        // Submits a task built from a picker result; unlike submitDreamWithWeights, no login,
        // style or points check runs here.
        DreamTaskRunner(
            { draft: AiDreamDraft -> this.showDraftDialog(draft) },
            { errorCode: TaskErrorCode -> this.handleTaskError(errorCode) }).submitTaskDefault(data)
    }

    override fun onBackPressed() {
        val state = searchViewModel.searchState.value
        // Example: on the result page (state 2), back clears the text, which sets state 0 through
        // updateClearButton; the next back leaves the activity. A null state is treated like any
        // page other than the search panel.
        if (state == null || state != 0) {
            // 只要不是搜索页，点返回键，就清空搜索文本
            clearSearchText()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Marking the activity as not in front makes updateTipVisibility refuse playback, and the
        // helper is also recycled directly.
        searchViewModel.isAcOnFrontLiveData.setValue(false)
        ArtworkVideoHelper.getInstance().recycle(this)
    }

    override fun onResume() {
        super.onResume()
        // setValue notifies the active foreground observer immediately, and that observer recycles
        // the helper; init runs after it, so the helper ends up initialized for this activity.
        searchViewModel.isAcOnFrontLiveData.setValue(true)
        ArtworkVideoHelper.getInstance().init(this)
    }

    private val tagViews: MutableList<TagChipView> = ArrayList()

    companion object {
        private const val EXTRA_SEARCH_KEY = "searchKey"
        private const val EXTRA_SEARCH_HINT = "searchHint"

        // Passed to getScribbleDemos by both lineart options in openFeature.
        private const val DEMO_TYPE_DISPLAY = 2

        // Upper bound on the search text; longer input is cut back in afterTextChanged.
        private const val MAX_SEARCH_TEXT_LENGTH = 100

        @JvmStatic
        fun start(
            context: Context,
            searchKey: String = "",
            hint: CharSequence = "",
        ) {
            // Opens the screen only after ArtworkViewModel2 reports its data as loaded; before
            // that, the call does nothing. Both extras are always written and are empty by
            // default, and an empty key makes the screen focus the box instead of searching.
            if (ArtworkViewModel2.getInstance().dataLoaded.value == true) {
                val starter = Intent(context, ArtworkSearchActivity::class.java)
                starter.putExtra(EXTRA_SEARCH_KEY, searchKey)
                starter.putExtra(EXTRA_SEARCH_HINT, hint)
                context.startActivity(starter)
            }
        }
    }
}
