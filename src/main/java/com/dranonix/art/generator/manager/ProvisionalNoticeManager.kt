/*
 * Decides whether the app may start generation, picture-enhance or profile work, or must first
 * show a notice dialog, and holds the server-side censor, compliance, upload and watermark
 * settings that other code reads. queryServerConfigs loads the gray-scale notice switches on an IO
 * coroutine and turns them into a NoticeSwitchConfig. It then fetches per-type notice board texts
 * into a shared map, while censor and watermark settings arrive through separate callbacks. The
 * canShow* checks read that shared state in a fixed order: switch notice, server channel state,
 * then the permanent-stop dialog. Each check shows its own dialog and returns false once one
 * appears. All state lives in the companion object, so every caller shares it, and each value
 * stays at its default until its callback has run.
 */
package com.dranonix.art.generator.manager

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.config.ProvisionalNotice
import com.dranonix.art.generator.bean.config.ProvisionalNoticeConfig
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.noticeboard.GrayScaleNoticeBoardConfig
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog
import com.dranonix.art.generator.dialog.stopservice.StopServiceTip2Dialog
import com.dranonix.art.generator.http.response.CensorConfigResponse
import com.dranonix.art.generator.http.response.ComplianceTestingConfig
import com.dranonix.art.generator.http.response.ImageDetectConfig
import com.dranonix.art.generator.http.response.NoticeBoardConfig
import com.dranonix.art.generator.http.response.NoticeSwitchConfig
import com.dranonix.art.generator.http.response.Pix2PixForceCloseResponse
import com.dranonix.art.generator.http.response.QueryServerStateResponse
import com.dranonix.art.generator.http.response.UploadDomainResponse
import com.dranonix.art.generator.repository.noticeboard.NoticeBoardRepository
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ConfigUtils
import com.dranonix.art.generator.utils.RandomUtils
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.vm.VipViewModel

import app.api.ApiRequests
import app.api.ServerConfig
import app.files.JsonUtils
import app.files.KvStore

import org.greenrobot.eventbus.EventBus
import event.NoticeBoardEvent
import com.dranonix.art.generator.repository.noticeboard.GrayScaleNoticeBoardRepository
import typetoken.TypeToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProvisionalNoticeManager private constructor() {
    companion object {
        /**
         * Created eagerly when the companion is initialised, so every caller, Kotlin or Java, gets
         * the same object.
         */
        @get:JvmName("instance") val instance: ProvisionalNoticeManager = ProvisionalNoticeManager()
            get() {
                return field
            }

        @JvmStatic
        fun getInstance(): ProvisionalNoticeManager = instance

        /**
         * Named subclass that carries the ComplianceTestingConfig type argument into
         * loadAssetConfig for the asset copy of the compliance settings.
         */
        private class ComplianceConfigTypeToken :
            TypeToken<ComplianceTestingConfig>()

        /**
         * Notice board texts keyed by NOTICE_BOARD_CONFIG_TYPE_*, filled asynchronously by
         * queryNoticeBoardConfigs; a missing key makes buildProvisionalNotice fall back to the
         * default texts.
         */
        private val noticeBoardConfigs = HashMap<Int, NoticeBoardConfig>()

        private val textArtServerState: QueryServerStateResponse? = null
        private val comfyServerState: QueryServerStateResponse? = null

        /**
         * Read from the bundled asset when the companion initialises; the checks below treat a
         * null result as "no notices configured".
         */
        private val noticeConfig =
            ConfigManager2.getInstance().loadAssetConfig(
                "config/notice_config.json",
                object : TypeToken<ProvisionalNoticeConfig>() {})
        private val noticeBoardRepository: NoticeBoardRepository = GrayScaleNoticeBoardRepository
        /**
         * Stays null until queryServerConfigs or runWhenReady has built it, and every switch-based
         * check treats null as "no notice needed".
         */
        private var noticeSwitchConfig: NoticeSwitchConfig? = null
        /**
         * Set only from the queue-busy query; once true it makes shouldShowPicEnhanceNotice return
         * true even when the switch config says otherwise.
         */
        private var textArtNoticeForced: Boolean = false

        private var censorConfig: CensorConfigResponse? = null
        private var uploadDomainResponse: UploadDomainResponse? = null
        private var imageDetectConfig: ImageDetectConfig? = null
        private var pix2PixCloseResponse: Pix2PixForceCloseResponse? = null

        private var complianceTestingConfig: ComplianceTestingConfig? = null
        /**
         * Becomes true only after a non-empty network copy parses, so the version checks keep
         * calling loadComplianceConfig until that happens.
         */
        private var complianceConfigLoaded = false
    }

    /**
     * For text art and ComfyUI the board text is fetched when the whole feature is switched off or
     * when any single mode is disabled, because both cases show the same dialog. Picture enhance
     * and AI profile are fetched only when their feature switch is on.
     */
    private fun queryNoticeBoardConfigs() {
        val switchConfig = noticeSwitchConfig
        if (switchConfig != null && switchConfig.needShowTextArtNotice()) {
            // Posting NoticeBoardEvent tells subscribers that the text-art board text has changed;
            // the other types post nothing.
            ApiRequests.queryNoticeBoardConfig(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART] = config
                Log.e(
                    "ProvisionalNoticeManage", "queryNoticeBoardConfig: type:${
                        NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART
                    }  ${config}"
                )
                EventBus.getDefault().post(NoticeBoardEvent())
            }
        } else if (switchConfig?.hasDisableModel(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) == true) {
            ApiRequests.queryNoticeBoardConfig(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART] = config
                Log.e(
                    "ProvisionalNoticeManage", "queryNoticeBoardConfig: type:${
                        NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART
                    }  ${config}"
                )
                EventBus.getDefault().post(NoticeBoardEvent())
            }
        }
        if (switchConfig != null && switchConfig.needShowPicEnhanceNotice()) {
            ApiRequests.queryNoticeBoardConfig(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE] = config
            }
        }

        if (switchConfig != null && switchConfig.needShowProfileFusionNotice()) {
            ApiRequests.queryNoticeBoardConfig(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE] = config
            }
        }


        if (switchConfig != null && switchConfig.needShowComfyTextArtNotice()) {
            ApiRequests.queryNoticeBoardConfig(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI] = config
            }
        } else if (switchConfig?.hasDisableModel(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) == true) {
            ApiRequests.queryNoticeBoardConfig(
                NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI
            ) { config, _ ->
                noticeBoardConfigs[NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI] = config
            }
        }
    }

    /**
     * Falls back to NoticeBoardConfig.getDefault() when the board for this type has not arrived
     * yet, so a dialog opened early shows the default texts.
     */
    fun buildProvisionalNotice(type: Int): ProvisionalNotice {
        val config = noticeBoardConfigs[type] ?: NoticeBoardConfig.getDefault()
        val notice = ProvisionalNotice()
        notice.title = config.getTitleTxt()
        notice.message = config.getContentTxt()
        notice.btn = config.getBtnTxt()
        return notice
    }

    /**
     * The asset copy is installed at once as a fallback, and the network copy replaces it later
     * through initComplianceConfig. Code that reads the config right after this call therefore
     * still sees the asset values.
     */
    fun loadComplianceConfig() {
        complianceTestingConfig =
            ConfigManager2.getInstance().loadAssetConfig("config/compliance_testing_config.json",
                ComplianceConfigTypeToken())

        ConfigManager2.getInstance()
            .fetchConfigFromUrl(ServerConfig.buildUrl("config/compliance_testing_config.json")) { jsonStr ->
                initComplianceConfig(jsonStr)
            }
    }

    private fun initComplianceConfig(jsonStr: String?) {
        // An empty or null response leaves the asset copy in place and keeps
        // complianceConfigLoaded false, so the next version check fetches again.
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        val networkConfig = JsonUtils.fromJson(jsonStr!!, ComplianceTestingConfig::class.java)
        if (networkConfig != null) {
            complianceConfigLoaded = true
            complianceTestingConfig = networkConfig
            Log.e(
                "ProvisionalNoticeManage",
                "initComplianceTestingConfig: networkConfig:${networkConfig}"
            )
        }
    }

    /**
     * Each feature flag is the inverse of the repository check with mode 0. The second argument is
     * false for the plain fields and true for the cn fields. For example, isNoticeEnabled
     * returning true for picture enhance sets enhanceFree to false, which gives picEnhanceApi = 1.
     */
    private fun buildNoticeSwitchConfig(config: GrayScaleNoticeBoardConfig): NoticeSwitchConfig {
        val enhanceFree = !noticeBoardRepository.isNoticeEnabled(
            config,
            false,
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE,
            0
        )
        val enhanceProduct = !noticeBoardRepository.isNoticeEnabled(
            config,
            true,
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE,
            0
        )
        val aiProfileFree = !noticeBoardRepository.isNoticeEnabled(
            config,
            false,
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE,
            0
        )
        val aiProfileProduct = !noticeBoardRepository.isNoticeEnabled(
            config,
            true,
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE,
            0
        )

        // Each list holds the mapped mode codes for which the repository check returns true.
        val disableModelMap = buildMap {
            // Keys are mode codes as strings; a key that is not a number is checked as mode 0. For
            // example, key "3" with the check returning true adds 3 to the textart list.
            put("textart", config.textArtModeRate?.entries
                ?.mapNotNull { (key, _) ->
                    val modeCode = key.toIntOrNull() ?: 0
                    if (noticeBoardRepository.isNoticeEnabled(
                            config,
                            false,
                            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART,
                            modeCode
                        )
                    ) {
                        mapModeCode(false, modeCode)
                    } else {
                        null
                    }
                }.orEmpty())
            put("cntTextart", config.cnTextArtModeRate?.entries
                ?.mapNotNull { (key, _) ->
                    val modeCode = key.toIntOrNull() ?: 0
                    if (noticeBoardRepository.isNoticeEnabled(
                            config,
                            true,
                            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART,
                            modeCode
                        )
                    ) {
                        mapModeCode(false, modeCode)
                    } else {
                        null
                    }
                }.orEmpty())
            // ComfyUI lists store codes after mapModeCode. For example, raw key "10" becomes 18,
            // which is the code canShowMode18 later passes to hasDisableModel.
            put("comfyTextart", config.comfyTextArtModeRate?.entries
                ?.mapNotNull { (key, _) ->
                    val modeCode = key.toIntOrNull() ?: 0
                    if (noticeBoardRepository.isNoticeEnabled(
                            config,
                            false,
                            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI,
                            modeCode
                        )
                    ) {
                        mapModeCode(true, modeCode)
                    } else {
                        null
                    }
                }.orEmpty())
            put("cnComfyTextart", config.cnComfyTextArtModeRate?.entries
                ?.mapNotNull { (key, _) ->
                    val modeCode = key.toIntOrNull() ?: 0
                    if (noticeBoardRepository.isNoticeEnabled(
                            config,
                            true,
                            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI,
                            modeCode
                        )
                    ) {
                        mapModeCode(true, modeCode)
                    } else {
                        null
                    }
                }.orEmpty())
        }

        // The API flags are 1 when the repository reported the notice enabled and 0 otherwise.
        return NoticeSwitchConfig(
            picEnhanceApi = if (enhanceFree) 0 else 1,
            cnPicEnhanceApi = if (enhanceProduct) 0 else 1,
            profileFusionApi = if (aiProfileFree) 0 else 1,
            cnProfileFusionApi = if (aiProfileProduct) 0 else 1,
            modeDisable = disableModelMap,
        )
    }

    // Translates a mode code into the ComfyUI server mode code; unknown codes map to 10000.
    private fun mapModeCode(isComfy: Boolean, newModeCode: Int): Int {
        // Non-ComfyUI codes are used as they are; both text-art lists, including cntTextart, take
        // this path.
        if (!isComfy) {
            return newModeCode
        }
        return when (newModeCode) {
            1 -> 7
            2 -> 8
            4 -> 13
            5 -> 14
            6 -> 11
            7 -> 12
            9 -> 17
            10 -> 18
            13 -> 19
            else -> 10000
        }
    }

    /**
     * The three requests run independently and in no fixed order, so any of censorConfig,
     * noticeSwitchConfig and the watermark settings may arrive first.
     */
    fun queryServerConfigs() {
        CoroutineScope(Dispatchers.IO).launch {
            val gray = noticeBoardRepository.loadConfig()
            noticeSwitchConfig = gray?.let { buildNoticeSwitchConfig(it) }
            // Board texts are fetched only after the switch config exists, because
            // queryNoticeBoardConfigs decides what to fetch from it.
            if (noticeSwitchConfig != null) {
                queryNoticeBoardConfigs()
            }
        }
        ApiRequests.queryCensorConfig { censorConfigResponse, _ ->
            censorConfig = censorConfigResponse
            // The adetailer flag goes to the main thread and defaults to true when the response or
            // its field is null.
            ThreadUtils.postToMainThread {
                DetailEnhanceManager.setServerAdetailer(
                    censorConfig?.isAdetailier ?: true
                )
            }
        }
        ApiRequests.queryWaterMaskConfig { config, _ ->
            config?.let {
                AICGWaterMaskManager.getInstance().updateConfig(it)
            }
        }
    }


    val isDevBuild: Boolean
        get() = RegionUtils.isOverseas()

    /**
     * Checked in order: no asset config means free; a text-art switch notice means busy; then the
     * VIP and free channel states of the stored text-art server response decide.
     */
    val isNoticeFree: Boolean
        get() {
            if (noticeConfig == null) {
                return true
            }
            if (noticeSwitchConfig != null) {
                val switchConfig = noticeSwitchConfig
                if (switchConfig != null && switchConfig.needShowTextArtNotice()) {
                    return false
                }
            }
            if (textArtServerState != null) {
                val vip = VipViewModel.getInstance().vipStatus.value!!
                if (vip && textArtServerState!!.vipChannelDisabled) {
                    return false
                }
            }
            return textArtServerState == null || !textArtServerState!!.freeChannelDisabled
        }

    val isServerBusy: Boolean
        get() = !this.isNoticeFree

    /**
     * Shows the asset-configured type 1 notice when the VIP channel is disabled for a VIP user, or
     * when the free channel is disabled for anyone, and reports whether it did.
     */
    private fun checkTextArtServerState(context: Context): Boolean {
        var show = false
        if (textArtServerState != null) {
            val vip = VipViewModel.getInstance().vipStatus.value!!
            if (vip && textArtServerState!!.vipChannelDisabled) {
                show = true
            }
        }
        if (textArtServerState != null && textArtServerState!!.freeChannelDisabled) {
            show = true
        }
        if (show) {
            val dialog: ProvisionalNoticeDialog? = createNoticeDialog(context)
            dialog?.show()
            return true
        }
        return false
    }

    /**
     * Same rule as checkTextArtServerState, applied to the ComfyUI server state.
     */
    private fun checkComfyServerState(context: Context): Boolean {
        var show = false
        if (comfyServerState != null) {
            val vip = VipViewModel.getInstance().vipStatus.value!!
            if (vip && comfyServerState!!.vipChannelDisabled) {
                show = true
            }
        }
        if (comfyServerState != null && comfyServerState!!.freeChannelDisabled) {
            show = true
        }
        if (show) {
            createNoticeDialog(context)?.show()
            return true
        }
        return false
    }

    /**
     * Every type other than ComfyUI, picture enhance and AI profile included, is judged by the
     * text-art server state.
     */
    private fun checkServerState(context: Context, type: Int): Boolean {
        return if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) {
            checkComfyServerState(context)
        } else {
            checkTextArtServerState(context)
        }
    }

    fun canShowComfyNotice(context: Context): Boolean {
        return canShowNotice(context, NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI)
    }

    fun canShowTextArtNotice(context: Context): Boolean {
        return canShowNotice(context, NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART)
    }

    /**
     * Returns the inverse of the notice checks, so true means a dialog was shown and the style
     * must not start. Styles with the aisnow_ prefix are checked against ComfyUI mode 18, other
     * non-ComfyUI tasks against text art, and remaining ComfyUI tasks return false. A null task or
     * a null stylesId also returns false.
     */
    fun canShowStyleNotice(context: Context, data: TaskData?): Boolean {
        if (data == null) {
            return false
        }
        val stylesId = data.dreamStyleItem.stylesId ?: return false
        if (stylesId.startsWith("aisnow_")) {
            return !canShowMode18(context)
        } else if (!data.isComfyUITask) {
            return !canShowNotice(context, NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART)
        }
        return false
    }

    fun canShowAiProfileNotice(context: Context): Boolean {
        return canShowNotice(context, NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE)
    }

    /**
     * The callback always runs, but textArtNoticeForced changes only when the server returns a
     * non-null flag; a null keeps the previous value.
     */
    fun queryGptNotice(finishCallback: Runnable?) {
        ApiRequests.queryQueueBusy { flag, _ ->
            if (flag != null) {
                textArtNoticeForced = flag
            }
            finishCallback?.run()
        }
    }

    /**
     * Returns true only when no dialog was shown. Without an asset notice config it returns false
     * and shows nothing. Otherwise the first check that shows a dialog stops the chain, so the
     * user sees at most one dialog per call.
     */
    fun canShowNotice(context: Context, type: Int): Boolean {
        if (noticeConfig == null) {
            return false
        }
        if (showNoticeIfNeeded(context, type)) {
            return false
        }
        if (checkServerState(context, type)) {
            return false
        }
        return !showStopServiceDialog(context)
    }

    private fun showNoticeIfNeeded(context: Context, type: Int): Boolean {
        // Without a switch config nothing is shown, and the caller moves on to the server state
        // check.
        val switchConfig = noticeSwitchConfig ?: return false
        val needShow = when (type) {
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE -> switchConfig.needShowPicEnhanceNotice()
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART -> switchConfig.needShowTextArtNotice()
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE -> switchConfig.needShowProfileFusionNotice()
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI -> switchConfig.needShowComfyTextArtNotice()
            else -> false
        }
        if (needShow) {
            ProvisionalNoticeDialog(context, buildProvisionalNotice(type)).show()
            return true
        }
        return false
    }

    fun canShowComfyNoticeMode(context: Context, mode: Int): Boolean {
        return canShowNoticeMode(
            context,
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI,
            mode
        )
    }

    fun canShowMode11(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 11)
    }

    fun canShowMode12(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 12)
    }

    fun canShowMode13(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 13)
    }

    fun canShowMode14(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 14)
    }

    fun canShowMode17(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 17)
    }

    fun canShowMode18(context: Context): Boolean {
        return canShowComfyNoticeMode(context, 18)
    }

    /**
     * Works like canShowNotice, but for text art and ComfyUI a disabled single mode also triggers
     * the dialog. The mode must use the same numbering as the stored lists, which means mapped
     * codes for ComfyUI. Unknown types never trigger the switch notice.
     */
    fun canShowNoticeMode(context: Context, type: Int, mode: Int): Boolean {
        if (noticeConfig == null) {
            return false
        }

        val switchConfig = noticeSwitchConfig
        var showNotice = false

        if (switchConfig != null) when (type) {
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE -> {
                showNotice = switchConfig.needShowPicEnhanceNotice()
            }
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART -> {
                showNotice = switchConfig.needShowTextArtNotice()
                if (!showNotice) {
                    showNotice = switchConfig.hasDisableModel(type, mode)
                }
            }
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE -> {
                showNotice = switchConfig.needShowProfileFusionNotice()
            }
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI -> {
                showNotice = switchConfig.needShowComfyTextArtNotice()
                if (!showNotice) {
                    showNotice = switchConfig.hasDisableModel(type, mode)
                }
            }
        }
        if (showNotice) {
            ProvisionalNoticeDialog(context, buildProvisionalNotice(type)).show()
            return false
        }

        if (checkServerState(context, type)) {
            return false
        }
        return !showStopServiceDialog(context)
    }

    /**
     * The dialog type follows the style: ComfyUI styles use the ComfyUI switch and server state,
     * and all other styles use text art.
     */
    fun canShowTaskNotice(context: Context, data: TaskData): Boolean {
        if (noticeConfig == null) {
            return false
        }
        if (showTaskNotice(context, data)) {
            return false
        }
        val type = if (data.dreamStyleItem.isComfyUIStyle()) {
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI
        } else {
            NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART
        }
        if (checkServerState(context, type)) {
            return false
        }
        return !showStopServiceDialog(context)
    }

    private fun showTaskNotice(context: Context, data: TaskData): Boolean {
        val switchConfig = noticeSwitchConfig ?: return false
        // calcServerMode supplies the task's mode code, so a task can be blocked even while the
        // feature as a whole stays switched on.
        val serverMode = data.calcServerMode()
        if (data.dreamStyleItem.isComfyUIStyle()) {
            if (switchConfig.needShowComfyTextArtNotice()
                || switchConfig.hasDisableModel(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI, serverMode)
            ) {
                ProvisionalNoticeDialog(
                    context,
                    buildProvisionalNotice(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI)
                ).show()
                return true
            }
        } else if (switchConfig.needShowTextArtNotice()
            || switchConfig.hasDisableModel(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART, serverMode)
        ) {
            ProvisionalNoticeDialog(
                context,
                buildProvisionalNotice(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART)
            ).show()
            return true
        }
        return false
    }

    /**
     * Permanent stop overrides every other check; it shows the stop-service dialog with type 1.
     */
    private fun showStopServiceDialog(context: Context): Boolean {
        val gm = GenerateManager.getInstance()
        if (gm.isPermanentlyStopped()) {
            val type = 1
            val dialog = StopServiceTip2Dialog(context, type)
            dialog.show()
            return true
        }
        return false
    }

    /**
     * Uses the last type 1 entry in the asset config. If no such entry exists the dialog is built
     * with a null notice.
     */
    private fun createNoticeDialog(context: Context): ProvisionalNoticeDialog {
        var typeNotice: ProvisionalNotice? = null
        if (noticeConfig?.getProvisionalNotices() != null) {
            for (notice in noticeConfig!!.getProvisionalNotices()) {
                if (notice != null && notice.type == 1) {
                    typeNotice = notice
                }
            }
        }
        return ProvisionalNoticeDialog(context, typeNotice)
    }

    /**
     * Returns the dialog it showed so the caller can keep or dismiss it, or null when nothing
     * applied or no asset config is loaded. The text-art switch notice takes priority over the
     * server-state notice.
     */
    private fun showNoticeDialog(context: Context): ProvisionalNoticeDialog? {
        if (noticeConfig == null) {
            return null
        }
        var show = false

        val switchConfig = noticeSwitchConfig
        if (switchConfig != null && switchConfig.needShowTextArtNotice()) {
            val dialog = ProvisionalNoticeDialog(context, buildProvisionalNotice(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART))
            dialog.show()
            return dialog
        }

        if (textArtServerState != null) {
            val vip = VipViewModel.getInstance().vipStatus.value!!
            if (vip && textArtServerState!!.vipChannelDisabled) {
                show = true
            }
        }
        if (textArtServerState != null && textArtServerState!!.freeChannelDisabled) {
            show = true
        }

        if (show) {
            val dialog: ProvisionalNoticeDialog = createNoticeDialog(context)
            dialog.show()
            return dialog
        }
        return null
    }


    /**
     * Runs only when the server share differs from the stored one. It stores the new share and
     * records whether this install's number fell inside the previous share. For example, with last
     * 50, new 30 and number 37, the flag becomes true; on the first run (last -1) it becomes
     * false.
     */
    private fun updateGptExpandFlag(configCount: Int) {
        val lastCount =
            KvStore.getInstance().getIntOrDefault("KEY_LAST_GPTEXPAND_NUM", -1)
        if (lastCount == null || configCount != lastCount) {
            KvStore.getInstance().putInt("KEY_LAST_GPTEXPAND_NUM", configCount)
            val v = gptExpandRandom
            val last =
                if (lastCount != -1) v <= lastCount else false
            KvStore.getInstance().putBoolean("KEY_LAST_GPTEXPAND", last)
        }
    }

    val isLastGptExpand: Boolean
        get() {
            // The stored value: false until updateGptExpandFlag has found this install inside an
            // earlier share.
            return KvStore.getInstance().getBoolean("KEY_LAST_GPTEXPAND")
        }


    fun setGptNoticeShowed(show: Boolean) {
        KvStore.getInstance().putBoolean("KEY_GPT_NOTICE_SHOWED", show)
    }

    private val isGptNoticeShowed: Boolean
        get() {
            // The stored value, so setGptNoticeShowed(false) makes the notice due again.
            return KvStore.getInstance().getBoolean("KEY_GPT_NOTICE_SHOWED")
        }

    private val gptExpandRandom: Int
        get() {
            var v = KvStore.getInstance().getIntOrDefault("KEY_GPTEXPAND_RANDOM", -1)
            // The number is drawn once per install and kept, so an install stays on the same side
            // of a given share.
            if (v != null && v == -1) {
                // The number is drawn from RandomUtils.randomInt(1, 100) and compared against a
                // share of 0..100 in checkGptExpandRandom.
                v = RandomUtils.randomInt(1, 100)
                KvStore.getInstance().putInt("KEY_GPTEXPAND_RANDOM", v)
            }
            return v
        }

    /**
     * The share comes from GPTExtend in the censor config, or 100 when that config has not
     * arrived. For example, number 37 with share 30 gives false, and with share 100 it gives true.
     */
    fun checkGptExpandRandom(): Boolean {
        val v = gptExpandRandom
        val count = if (censorConfig != null) censorConfig!!.GPTExtend else 100
        updateGptExpandFlag(count)
        return v <= count
    }

    /**
     * isLastGptExpand is read before checkGptExpandRandom updates it, so a share change takes
     * effect on the next call. The notice is due only for an install that was inside the old share
     * and is outside the current one, and only until it is marked shown. Any other outcome clears
     * the shown mark.
     */
    fun shouldShowGptNotice(): Boolean {
        val expand = this.isLastGptExpand
        val gpt = checkGptExpandRandom()
        val showed = isGptNoticeShowed
        if (expand && !gpt) {
            return !showed
        } else {
            setGptNoticeShowed(false)
        }
        return false
    }

    fun shouldShowPicEnhanceNotice(): Boolean {
        if (noticeSwitchConfig != null && noticeSwitchConfig!!.needShowPicEnhanceNotice()) {
            return true
        }
        if (textArtNoticeForced) {
            return true
        }
        return false
    }

    fun isGptModerationEnabled(): Boolean {
        return censorConfig?.gptModeration ?: true
    }

    fun isGptTranslateEnabled(): Boolean {
        return censorConfig?.GPTTranslate ?: true
    }

    fun isImplicitWatermarkEnabled(): Boolean {
        if (RegionUtils.isOverseas()) {
            return false
        }
        return censorConfig?.implicitWatermark ?: true
    }

    fun isTextArtCensorEnabled(): Boolean {
        // Text-art text censoring is off until a censor config with textCensor arrives.
        return censorConfig?.textCensor?.text2art ?: false
    }

    /**
     * Project types 1, 4 and 5 use the text2art switch, 2 and 6 the img2img switch, 3 the inpaint
     * switch; any other type, or a missing imgCensor, returns false.
     */
    fun isImageCensorEnabled(projectType: Int): Boolean {
        val imgCensor = censorConfig?.imgCensor ?: return false
        return when (projectType) {
            1, 4, 5 -> imgCensor.text2art
            2, 6 -> imgCensor.img2img
            3 -> imgCensor.inpaint
            else -> false
        }
    }

    /**
     * Any non-null expand draft is judged by the text2art image switch.
     */
    fun needsExpandCensor(aiExpandDraft: AiExpandDraft?): Boolean {
        if (aiExpandDraft == null) {
            return false
        }
        val imgCensor = censorConfig?.imgCensor ?: return false
        return imgCensor.text2art
    }

    /**
     * A style that demands image censoring wins even without a censor config. Otherwise a missing
     * imgCensor returns false, even for AI remove. With a config, AI remove always needs
     * censoring, pix2pix and inpaint edits follow inpaint, text art and face redraw follow
     * text2art, and img2img and lineart follow img2img.
     */
    fun needsImageCensor(aiDreamDraft: AiDreamDraft?): Boolean {
        val dreamStyle = aiDreamDraft?.dreamStyle
        if (dreamStyle != null && dreamStyle.isImgCensor) {
            return true
        }
        if (aiDreamDraft == null) {
            return false
        }
        val imgCensor = censorConfig?.imgCensor ?: return false
        return if (aiDreamDraft.isAiRemove) {
            true
        } else if (aiDreamDraft.isPix2PixDraft || aiDreamDraft.isInpaintEditDraft) {
            imgCensor.inpaint
        } else if (aiDreamDraft.isTextartDraft || aiDreamDraft.isFaceRedrawDraft) {
            imgCensor.text2art
        } else {
            if (!aiDreamDraft.isImg2ImgDraft && !aiDreamDraft.isLineartDraft) {
                false
            } else {
                imgCensor.img2img
            }
        }
    }

    fun isTextCensorEnabled(projectType: Int): Boolean {
        val textCensor = censorConfig?.textCensor ?: return false
        return when (projectType) {
            1, 4, 5 -> textCensor.text2art
            2, 6 -> textCensor.img2img
            3 -> textCensor.inpaint
            else -> false
        }
    }

    /**
     * Unlike isTextCensorEnabled, only censor types 1, 2 and 3 are mapped, so 4, 5 and 6 return
     * false unless the style itself demands text censoring.
     */
    fun needsTextCensor(censorType: Int, dreamStyleItem: DreamStyleItem?): Boolean {
        if (dreamStyleItem != null && dreamStyleItem.isTextCensor) {
            return true
        }
        val textCensor = censorConfig?.textCensor ?: return false
        return when (censorType) {
            1 -> textCensor.text2art
            2 -> textCensor.img2img
            3 -> textCensor.inpaint
            else -> false
        }
    }

    fun isMobileVerifyEnabled(): Boolean {
        return censorConfig?.mobileVerify ?: false
    }

    fun isPreImageCensorEnabled(): Boolean {
        return censorConfig?.preImgCensor ?: false
    }

    val isIllegalStatEnabled: Boolean
        get() {
            return censorConfig?.illegalStat ?: false
        }


    /**
     * True only when the version listed under the fixed key equals the hard-coded current version,
     * meaning compareVersion returns 0. An absent or empty entry gives false.
     */
    fun needsCurrentVersionCheck(): Boolean {
        if (!complianceConfigLoaded) {
            loadComplianceConfig()
        }
        var needCheck = false
        if (complianceTestingConfig != null) {
            val curVersion = "3.7.1"
            val disApiCheckVersionMap = complianceTestingConfig!!.curCheckPublishVersion
            if (disApiCheckVersionMap != null) {
                Log.e(
                    "ProvisionalNoticeManage",
                    "initComplianceTestingConfig: needBaiduTextApiCheck:${complianceTestingConfig}"
                )
                val disableApiCheckVersion =
                    disApiCheckVersionMap["huawei"]
                needCheck =
                    !TextUtils.isEmpty(disableApiCheckVersion) && ConfigUtils.compareVersion(
                        curVersion,
                        disableApiCheckVersion!!
                    ) == 0
            }
        }
        return needCheck
    }

    /**
     * Defaults to true and stays true when the entry is empty. Otherwise it is true only when
     * compareVersion of the current version against the listed one is not negative.
     */
    fun needsBaiduApiCheck(): Boolean {
        if (!complianceConfigLoaded) {
            loadComplianceConfig()
        }
        var needCheck = true
        if (complianceTestingConfig != null) {
            val curVersion = "3.7.1"
            val disApiCheckVersionMap = complianceTestingConfig!!.baiduApiTxtCheck
            if (disApiCheckVersionMap != null) {
                Log.e(
                    "ProvisionalNoticeManage",
                    "initComplianceTestingConfig: needBaiduTextApiCheck:${complianceTestingConfig}"
                )
                val disableApiCheckVersion =
                    disApiCheckVersionMap["huawei"]
                needCheck =
                    TextUtils.isEmpty(disableApiCheckVersion) || ConfigUtils.compareVersion(
                        curVersion,
                        disableApiCheckVersion!!
                    ) >= 0
            }
        }
        return needCheck
    }

    /**
     * The stored response is replaced on every callback, including with null.
     */
    fun queryUploadDomain() {
        ApiRequests.queryUploadDomain { responseBean, _ ->
            uploadDomainResponse = responseBean
        }
    }

    fun getNoticeDialog(context: Context): ProvisionalNoticeDialog? {
        return this.showNoticeDialog(context)
    }

    /**
     * Title and message are fixed literals here rather than taken from the notice config or the
     * board texts.
     */
    fun showMaintenanceNotice(context: Context) {
        val notice = ProvisionalNotice()
        notice.btn = ProvisionalNotice.getDefaultBtn()
        notice.title = "临时维护公告"
        notice.message =
            "亲爱的用户，今天大家的创作热情太高了，服务器的压力太大，队列繁忙，为了提高响应速度，我们在做服务器升级和维护，预计维护时间约30分钟。\n\n对于给您带来不便，我们非常抱歉。希望后续能给您带来更好的使用体验。"
        ProvisionalNoticeDialog(context, notice).show()
    }

    fun getUploadDomainResponse(): UploadDomainResponse? {
        return uploadDomainResponse
    }

    /**
     * A null result keeps the previous config instead of clearing it.
     */
    fun queryImageDetectConfig() {
        ApiRequests.queryImageDetectConfig { config, _ ->
            if (config != null) {
                imageDetectConfig = config
            }
        }
    }

    fun getImageDetectConfig(): ImageDetectConfig? = imageDetectConfig

    /**
     * A null response clears the stored value, and isPix2PixForceClosed then reads false.
     */
    fun queryPix2PixForceClose() {
        ApiRequests.queryPix2PixForceClose { response, _ ->
            pix2PixCloseResponse = response
        }
    }

    val isPix2PixForceClosed: Boolean
        get() = pix2PixCloseResponse?.forceClose ?: false

    /** Super-resolution is refused while its notice is up. */
    fun isEnhanceBlocked(): Boolean = shouldShowPicEnhanceNotice()

    /** The notice switches are read first (once), then the action runs, off the main thread. */
    fun runWhenReady(action: Runnable) {
        // The action runs on this IO coroutine, so work that touches views must be posted back to
        // the main thread by the action itself.
        CoroutineScope(Dispatchers.IO).launch {
            if (noticeSwitchConfig == null) {
                noticeSwitchConfig = noticeBoardRepository.loadConfig()?.let { buildNoticeSwitchConfig(it) }
            }
            action.run()
        }
    }

    /** The GPT assistant needs the server's GPT moderation. */
    fun isChatGptEnabled(): Boolean = isGptModerationEnabled()

    /** The free channel takes tasks (no busy notice): high quality can be switched on. */
    fun isAccepted(): Boolean = isNoticeFree

    /**
     * True only when the AI profile checks showed no dialog.
     */
    fun canContinue(context: Context): Boolean = canShowAiProfileNotice(context)

    /**
     * Returns the input bitmap when the base service is not loaded, the bitmap is invalid or the
     * watermark is off. The input is recycled only when recycler is true and a different, valid
     * result was produced, so callers must not use the input after that case.
     */
    fun applyImplicitWatermark(bitmap: Bitmap, implicitKey: String?, recycler: Boolean): Bitmap {
        if (!ServiceLocator.getService().isBaseLoaded()) {
            return bitmap
        }
        if (!BitmapUtil.isValid(bitmap)) {
            return bitmap
        }
        return if (instance.isImplicitWatermarkEnabled()) {
            val result = BitmapUtil.applyWatermark(bitmap, implicitKey)
            if (BitmapUtil.isValid(result) && bitmap != result) {
                if (!bitmap.isRecycled && recycler) {
                    bitmap.recycle()
                }
                result
            } else {
                bitmap
            }
        } else {
            bitmap
        }
    }
}
