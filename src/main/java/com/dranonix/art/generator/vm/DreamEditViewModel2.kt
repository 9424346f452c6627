/*
 * Drives the dream-edit screen by taking UI intents in handleIntent and routing them to four
 * collaborating view models (prompt editing, upload image, style selection, control mode), which
 * initViewModels must set before any intent arrives. InitializeIntent runs a fixed sequence: base
 * data, style, prompt, upload image and aspect list. Random prompts come from one of two helpers,
 * picked by whether the style is SDXL, and their callbacks return to the Main dispatcher to push
 * the text into the prompt tab. Screen state lives in StateFlows for entry data, prompt
 * bookkeeping, liveness and aspect choice.
 */
package com.dranonix.art.generator.vm

import android.text.TextUtils
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam
import com.dranonix.art.generator.bean.RandomPrompt
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.aidream.dreamedit.DreamEditData
import com.dranonix.art.generator.bean.aidream.dreamedit.UserIntent
import com.dranonix.art.generator.bean.aidream.dreamedit.style.Event
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent as StyleIntent
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.helper.RandomPromptHelper
import com.dranonix.art.generator.helper.RandomPromptHelper2
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.dreamtask.DreamControlNetHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.vm.controlmode.ControlModeUploadViewModel
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import com.dranonix.art.generator.vm.mvi.MVIBaseViewModel
import app.ads3.AdConfigManager
import host.IViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dranonix.art.generator.cn.R

/**
 * 创想页面管理类
 */
class DreamEditViewModel2 : MVIBaseViewModel() {

    companion object {

        /**
         * 是否强制使用sdxl_anime风格
         */
        private fun isDreamEditAllowed(): Boolean {
            // True only when the install-at-version-112 flag is off, text-to-image has been
            // entered once, and the new CN mode guide has not been shown; resolveInitialStyle then
            // replaces whatever it found with sdxl_anime.
            return !AdConfigManager.getInstance()
                .isInstalledAtVersion112 && UserPreferenceHelper.hasEnteredTextToImageOnce() && !UserPreferenceHelper.isNewCnModeGuideShown()
        }

        /**
         * 解析进入时默认样式
         */
        @JvmStatic
        fun resolveInitialStyle(dreamEditEnterParam: DreamEditEnterParam?): DreamStyleItem? {
            // getStyleItemForArtwork is called even when artwork is null, and its result is kept
            // unless one of the branches below replaces it, for example when there is no artwork
            // and defaultStyleId is empty.
            val artwork = dreamEditEnterParam?.getArtwork()
            var style: DreamStyleItem? = ConfigManager2.getInstance().getStyleItemForArtwork(
                artwork
            )
            if (artwork == null) {
                if (dreamEditEnterParam?.artworkTopicFunc == ArtworkTopic.BANNER_FUNC_GENERATE_LINEART) {
                    style = ConfigManager2.getInstance().findStyleItem("lineart")
                } else if (dreamEditEnterParam?.artworkTopicFunc == ArtworkTopic.BANNER_FUNC_POSTER) {
                    style = ConfigManager2.getInstance().findStyleItem("Illustration")
                } else {
                    val defaultStyleId = dreamEditEnterParam?.defaultStyleId
                    if (!TextUtils.isEmpty(defaultStyleId)) {
                        // defaultStyleId is non-null here because TextUtils.isEmpty returns true
                        // for null.
                        style = ConfigManager2.getInstance().findStyleItem(defaultStyleId!!)
                    }
                }
            }
            // A style that fails isStyleMismatched-independent usability (isStyleItemUsable with
            // 0) is dropped, so an unusable artwork or entry style falls through to NAI_None
            // below.
            if (style != null) {
                style = if (ConfigManager2.getInstance()
                        .isStyleItemUsable(style, 0)
                ) style else null
            }
            if (style == null) {
                //未找到的情况下设置原来的值
                style = ConfigManager2.getInstance().findStyleItem("NAI_None")
            }
            // Runs last, so when the condition holds it overrides even a usable entry style or the
            // NAI_None fallback.
            if (isDreamEditAllowed()) {
                style = ConfigManager2.getInstance()
                    .findStyleItem("sdxl_anime")
            }
            return style
        }
    }

    /**
     * These lateinit fields are assigned only in initViewModels; any intent that touches them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var epViewModel: AIEditPromptViewModel
    private lateinit var vmUploadImage: DreamEditViewModel
    private lateinit var styleViewModel: DreamStyleSelectViewModel
    private lateinit var controlModeViewModel: ControlModeUploadViewModel

    /**
     * Written once by initializeBaseData; useLineArtPrompt is read again by every later
     * RequestRandomPromptIntent.
     */
    private val _initialData =
        MutableStateFlow<DreamEditData.Companion.InitialData>(DreamEditData.Companion.InitialData())
    val initialData: StateFlow<DreamEditData.Companion.InitialData> =
        _initialData //初始化完成数据

    /**
     * initUseRandomPrompt turns true after the first requestRandomPrompt call, and
     * curDreamPromptItem holds the last random prompt applied.
     */
    private val _promptData =
        MutableStateFlow<DreamEditData.Companion.PromptData>(DreamEditData.Companion.PromptData())
    private val promptData: StateFlow<DreamEditData.Companion.PromptData> = _promptData

    /**
     * isAlive is set by RefreshFragmentBaseState and gates applyRandomPrompt, so callbacks that
     * arrive while it is false are dropped.
     */
    private val _baseUIState =
        MutableStateFlow<DreamEditData.Companion.BaseUIState>(DreamEditData.Companion.BaseUIState())
    val baseUIState: StateFlow<DreamEditData.Companion.BaseUIState> = _baseUIState

    /**
     * Holds the aspect item list loaded at initialization and the selected aspect type code.
     */
    private val _aspectData =
        MutableStateFlow<DreamEditData.Companion.AspectData>(DreamEditData.Companion.AspectData())

    override suspend fun handleIntent(intent: MVIBaseViewModel.Companion.UiIntent) {
        when (intent) {
            is UserIntent.InitializeIntent -> initialize(intent)
            is UserIntent.UpdatePromptIntent -> updatePrompt(intent)
            is UserIntent.SelectDreamStyleIntent -> selectDreamStyle(intent)
            // RequestRandomPromptIntent is matched by equality rather than type, so it is a single
            // object instance.
            UserIntent.RequestRandomPromptIntent -> onRequestRandomPrompt()
            is UserIntent.RefreshFragmentBaseState -> onRefreshBaseState(intent)
            is UserIntent.ReleaseIntent -> onRelease()
            is UserIntent.ChangeDreamUploadTypeIntent -> changeUploadType(intent)
            is UserIntent.ChangeStyleFavorStateIntent -> changeStyleFavor(intent)
            is UserIntent.ChangeAspectIntent -> changeAspect(intent)
        }
    }

    /**
     * The prompt view model is passed in directly, while the other three are looked up by class
     * from the provider's current request state.
     */
    fun initViewModels(
        viewModelProvider: IViewModelProvider,
        editPromptViewModel: AIEditPromptViewModel
    ) {
        epViewModel = editPromptViewModel
        styleViewModel =
            viewModelProvider.getRequestState().value.get(DreamStyleSelectViewModel::class.java)
        vmUploadImage = viewModelProvider.getRequestState().value.get(DreamEditViewModel::class.java)
        controlModeViewModel =
            viewModelProvider.getRequestState().value.get(ControlModeUploadViewModel::class.java)
    }

    private suspend fun onRefreshBaseState(intent: UserIntent.RefreshFragmentBaseState) {
        _baseUIState.emit(
            _baseUIState.value.copy(isAlive = intent.isAlive)
        )
    }

    private suspend fun onRelease() {

    }

    /**
     * Uses the style currently selected in the style view model rather than the entry style,
     * together with the line-art flag stored at initialization.
     */
    private suspend fun onRequestRandomPrompt() {
        requestRandomPrompt(
            styleViewModel.getSelectedDreamStyleItem(),
            initialData.value.useLineArtPrompt
        )
    }

    private suspend fun selectDreamStyle(intent: UserIntent.SelectDreamStyleIntent) {
        // A true result (null style, or the upload type lacks two control params for this style)
        // forwards the selection; otherwise only a warning event is posted and the style stays
        // unchanged.
        if (isStyleMismatched(intent.dreamStyleItem)) {
            styleViewModel.sendIntent(
                StyleIntent.SelectStyleIntent(
                    intent.styleIdx,
                    intent.dreamStyleItem,
                    intent.from
                )
            )
        } else {
            postEvent(
                Event.ShowWarningForStyleAndCnParamsEvent(
                    intent.styleIdx,
                    intent.dreamStyleItem,
                    intent.from
                )
            )
        }
    }

    private suspend fun updatePrompt(intent: UserIntent.UpdatePromptIntent) {
        // While GenerateManager reports stopped, prompt edits are ignored.
        if (GenerateManager.getInstance().isStopped()) {
            return
        }
        if (intent.prompt == null){
            return
        }

        epViewModel.setPrompt(intent.prompt)
    }

    private suspend fun applyRandomPrompt(
        randomPrompt: RandomPrompt?,
        requestByAreaType: Boolean
    ) {
        // Checked first so a late helper callback neither changes the style nor overwrites the
        // prompt after the screen is gone.
        if (!baseUIState.value.isAlive)
            return

        if (randomPrompt != null) {
            val imageStyleInfos: MutableList<RandomPrompt.ImageStyleInfo>? =
                randomPrompt.imageStyleInfos

            // Only area-type requests, made when no style was given, adopt the style of the first
            // image style info; a style id that findStyleItem cannot resolve leaves the selection
            // unchanged.
            if (requestByAreaType && imageStyleInfos != null && imageStyleInfos.size > 0) {
                val imageStyleInfo = imageStyleInfos[0]
                if (imageStyleInfo != null) {
                    val styleItem =
                        ConfigManager2.getInstance().findStyleItem(imageStyleInfo.styleId)
                    if (styleItem != null) {
                        // A SelectDreamStyleIntent is built only to reuse its default styleIdx;
                        // the selection goes straight to the style view model without the
                        // isStyleMismatched check that selectDreamStyle applies.
                        val selectIntent = UserIntent.SelectDreamStyleIntent(
                            dreamStyleItem = styleItem,
                            from = 0
                        )
                        styleViewModel.sendIntent(
                            StyleIntent.SelectStyleIntent(
                                selectIntent.styleIdx,
                                selectIntent.dreamStyleItem,
                                selectIntent.from
                            )
                        )
                    }
                }
            }
            epViewModel.setPromptForTab(
                PromptData(
                    randomPrompt.textDict.getName(App.appContext.getString(R.string.language_key)),
                    null
                ),
                AIEditTabType.TXT_TO_IMAGE
            )
            // Stored after the prompt is pushed to the tab, so curDreamPromptItem always matches the
            // text just shown.
            _promptData.value =
                _promptData.value.copy(curDreamPromptItem = randomPrompt)
        }

    }

    private suspend fun changeAspect(intent: UserIntent.ChangeAspectIntent) {
        // Only the selected code changes; the aspect item list is kept.
        _aspectData.emit(_aspectData.value.copy(selectedAspectTypeCode = intent.aspectType))
    }

    private suspend fun changeUploadType(intent: UserIntent.ChangeDreamUploadTypeIntent) {
        // Setting value is LiveData.setValue, which must run on the main thread; isStyleMismatched
        // later reads this same value.
        vmUploadImage.selectUploadImageTypeLiveData.value = intent.dreamUploadImageType
    }

    private suspend fun changeStyleFavor(intent: UserIntent.ChangeStyleFavorStateIntent) {
        styleViewModel.sendIntent(StyleIntent.ChangeStyleFavorStateIntent(intent.dreamStyleItem))
    }

    private suspend fun initialize(intent: UserIntent.InitializeIntent) {
        // The order matters: initialData is filled before anything reads it, and the style view
        // model is initialized before the prompt and upload steps; each later step resolves the
        // initial style again on its own.
        val enterParam = intent.dreamEditEnterParam
        initializeBaseData(enterParam)
        initializeStyle(enterParam)
        initializePrompt(enterParam)
        initializeUploadImage(enterParam)
        loadDefaultAspect()
    }

    private suspend fun loadDefaultAspect() {
        // Replaces the item list and keeps any selected code already set.
        _aspectData.emit(
            _aspectData.value.copy(
                aspectItemList = ConfigManager2.getInstance()
                    .getWallpaperCanvasItemsAlt()
            )
        )
    }

    private suspend fun initializeBaseData(enterParam: DreamEditEnterParam?) {
        // The user id fetch runs before the entry data is emitted; a null enterParam leaves
        // artwork null and useLineArtPrompt false.
        BillingProCardManager.fetchUserIdAndSave()
        _initialData.emit(
            initialData.value.copy(
                artwork = enterParam?.getArtwork(),
                useLineArtPrompt = enterParam?.isLineartEnabled() ?: false
            )
        )
    }

    private suspend fun initializePrompt(enterParam: DreamEditEnterParam?) {
        // Both prompt helpers are reloaded off the main thread before any random prompt is
        // requested below; RandomPromptHelper2 queues its reload on its own thread, ahead of those
        // requests.
        withContext(Dispatchers.IO) {
            RandomPromptHelper.getInstance().reload()
            RandomPromptHelper2.getInstance().reloadPrompts()
        }

        // Precedence: the artwork's display prompt, then its positive prompt, then defaultPrompt
        // when there is no artwork, and only then a random prompt; an artwork with both prompts
        // empty gets no prompt and no random request.
        val artwork = enterParam?.getArtwork()
        if (artwork != null) {
            if (!TextUtils.isEmpty(artwork.getDisplayPrompt(App.appContext))) {
                epViewModel.updatePrompt(
                    PromptData(artwork.getDisplayPrompt(App.appContext), null),
                    AIEditTabType.TXT_TO_IMAGE
                )
            } else if (!TextUtils.isEmpty(artwork.getPositivePrompt())) {
                epViewModel.updatePrompt(
                    PromptData(artwork.getPositivePrompt(), null),
                    AIEditTabType.TXT_TO_IMAGE
                )
            }
        } else if (!TextUtils.isEmpty(enterParam?.defaultPrompt)) {
            epViewModel.updatePrompt(
                PromptData(enterParam?.defaultPrompt, null),
                AIEditTabType.TXT_TO_IMAGE
            )
        } else {
            val styleItem = resolveInitialStyle(enterParam)
            // Passed as the useLineArtPrompt argument, so it is true only when a non-null entry
            // param has line art enabled.
            val useRandomPrompt = enterParam != null && enterParam.isLineartEnabled()

            requestRandomPrompt(styleItem, useRandomPrompt)
        }
    }

    private suspend fun requestRandomPrompt(
        dreamStyleItem: DreamStyleItem?,
        useLineArtPrompt: Boolean
    ) {
        // With a style, the request is scoped to its stylesId and mode and does not switch style;
        // without one, the request is area-type and applyRandomPrompt may pick the style from the
        // result.
        val isSdxl = dreamStyleItem != null && dreamStyleItem.isSdxlStyle
        if (dreamStyleItem != null) {
            if (isSdxl) {
                RandomPromptHelper2.getInstance()
                    .requestRandomPrompt(
                        useLineArtPrompt, dreamStyleItem.stylesId,
                        dreamStyleItem.mode
                    ) { randomPrompt: RandomPrompt? ->
                        CoroutineScope(Dispatchers.Main).launch {
                            applyRandomPrompt(
                                randomPrompt,
                                false
                            )
                        }
                    }
            } else {
                RandomPromptHelper.getInstance()
                    .tryAsyncGetRandomPrompt(
                        useLineArtPrompt, dreamStyleItem.stylesId,
                        dreamStyleItem.mode
                    ) { randomPrompt: RandomPrompt? ->
                        CoroutineScope(Dispatchers.Main).launch {
                            applyRandomPrompt(
                                randomPrompt,
                                false
                            )
                        }
                    }
            }
        } else {
            // True only before the flag below is first set: the first call passes true and every
            // later call passes false.
            val firstRequest: Boolean = !promptData.value.initUseRandomPrompt
            if (isSdxl) {
                RandomPromptHelper2.getInstance()
                    .requestRandomPromptOrFirst(
                        firstRequest,
                        useLineArtPrompt
                    ) { randomPrompt: RandomPrompt? ->
                        CoroutineScope(Dispatchers.Main).launch {
                            applyRandomPrompt(
                                randomPrompt,
                                true
                            )
                        }
                    }
            } else {
                RandomPromptHelper.getInstance()
                    .tryAsyncGetAreaRandomPrompt(firstRequest, useLineArtPrompt) { randomPrompt: RandomPrompt? ->
                        CoroutineScope(Dispatchers.Main).launch {
                            applyRandomPrompt(
                                randomPrompt,
                                true
                            )
                        }
                    }
            }
        }
        // Set on every call right after the helper request is made, not when its callback
        // completes.
        _promptData.value = _promptData.value.copy(initUseRandomPrompt = true)
    }

    private suspend fun initializeStyle(enterParam: DreamEditEnterParam?) {
        // The resolved style, which may be null, is sent with index 0.
        val styleItem = resolveInitialStyle(enterParam)
        styleViewModel.sendIntent(
            StyleIntent.InitializeIntent(0, styleItem)
        )
    }

    private suspend fun initializeUploadImage(enterParam: DreamEditEnterParam?) {
        val styleItem = resolveInitialStyle(enterParam)
        // Only entry type 2 hands the param to the upload view model, along with SDXL and Flux
        // flags that default to false for a null style.
        if (enterParam != null && enterParam.enterType == 2) {
            vmUploadImage.applyEnterParam(
                enterParam,
                styleItem?.isSdxlStyle ?: false,
                styleItem?.isFluxStyle ?: false
            )
        }
        val artwork = enterParam?.getArtwork()
        if (artwork != null) {
            //直接使用作品的宽高比例
            vmUploadImage.imageAspectTypeLiveData.value = artwork.imageAspectType
        }
        // Applied after the artwork ratio, so a poster entry overrides the artwork's aspect type.
        if (enterParam?.artworkTopicFunc == ArtworkTopic.BANNER_FUNC_POSTER) {
            //海报入口固定使用比例类型4
            vmUploadImage.imageAspectTypeLiveData.value = 4
        }
    }

    private fun isStyleMismatched(dreamStyleItem: DreamStyleItem?): Boolean {
        // A null style counts as mismatched, so selectDreamStyle forwards it without a warning.
        if (dreamStyleItem == null) {
            return true
        }
        val uploadType = vmUploadImage.selectUploadImageTypeLiveData.value
        return !DreamControlNetHelper.hasTwoControlParamsForUpload(uploadType, dreamStyleItem)
    }
}
