/*
 * Keeps one gray-scale notice board config in a state flow and uses it to decide whether a notice
 * is shown to this install. At startup a background coroutine seeds the flow from the saved disk
 * file, or from the bundled asset when no file exists. It then replaces that value with the
 * network result. When a fetched config changes the gate values for the current region, or no disk
 * copy can be read, a new random judge number is stored and the config is written to disk. A
 * notice is enabled when its rate from the config is at least that judge number.
 */
package com.dranonix.art.generator.repository.noticeboard

import android.util.Log
import app.api.ApiRequests
import app.files.FileUtils
import app.files.JsonUtils
import app.files.KvStore
import com.dranonix.art.generator.bean.noticeboard.GrayScaleNoticeBoardConfig
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.response.NoticeBoardConfig
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.RandomUtils
import com.dranonix.art.generator.utils.RegionUtils
import typetoken.TypeToken
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 灰度公告配置：
 * - 初始化：本地配置文件存在则读取本地配置，否则读取 assets 配置；随后请求网络配置并更新
 * - loadConfig(): 请求网络拿最新配置；失败时依次回退到本地配置和默认配置
 */
object GrayScaleNoticeBoardRepository : NoticeBoardRepository {
    private val configFlow: MutableStateFlow<GrayScaleNoticeBoardConfig> =
        MutableStateFlow(GrayScaleNoticeBoardConfig())

    /**
     * Runs once, on first access of the object. The local read finishes before the network query
     * in the same coroutine, so a successful network result always overwrites the local value.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            val path = getFilePath()
            val file = File(path)
            if (!file.exists()) {
                readAssetConfig()?.let { updateConfig(it) }
            } else {
                //如果已存在，直接读取本地配置作为初始值
                readDiskConfig()?.let { updateConfig(it) }
            }
            queryConfig()?.let { updateConfig(it) }
        }
    }

    private fun getAssetPath(): String = "noticeboard/gray_scale_noticeboard.json"

    private fun getFilePath(): String =
        "${AppDirectories.getInstance().getWorksDir()}noticeboard/gray_scale_noticeboard.json"

    private suspend fun readAssetConfig(): GrayScaleNoticeBoardConfig? {
        return ConfigManager2.getInstance()
            .loadAssetConfig(getAssetPath(), object : TypeToken<GrayScaleNoticeBoardConfig>() {})
    }

    private suspend fun readDiskConfig(): GrayScaleNoticeBoardConfig? {
        return try {
            JsonUtils.fromJsonFile(
                File(getFilePath()),
                object : TypeToken<GrayScaleNoticeBoardConfig>() {})
        } catch (e: Exception) {
            Log.e("GrayScaleNoticeBoardRep", "loadAssetConfig: ", e)
            null
        }
    }

    /**
     * Only the fields for the current region are compared. For example, in the CN region a change
     * to textArtModeRate alone returns false and keeps the old judge number.
     */
    private suspend fun needUpdateJudgeNum(netConfig: GrayScaleNoticeBoardConfig?): Boolean {
        val config = readDiskConfig() ?: return true
        // 本地无配置或灰度参数有变化时返回 true
        return if (RegionUtils.isCnRegion()) {
            config.cnApiFlags != netConfig?.cnApiFlags || config.cnTextArtModeRate != netConfig?.cnTextArtModeRate || config.cnComfyTextArtModeRate != netConfig?.cnComfyTextArtModeRate
        } else {
            config.apiFlags != netConfig?.apiFlags || config.textArtModeRate != netConfig?.textArtModeRate || config.comfyTextArtModeRate != netConfig?.comfyTextArtModeRate
        }
    }

    private suspend fun queryConfig(): GrayScaleNoticeBoardConfig? {
        val config = suspendCancellableCoroutine<GrayScaleNoticeBoardConfig?> { cont ->
            ApiRequests.queryGrayScaleNoticeBoard(ConfigResultCallback(cont))
        } ?: return null
        // The check must run before the write, because needUpdateJudgeNum compares against the
        // disk copy that this write replaces.
        if (needUpdateJudgeNum(config)) {
            generateJudgeNum()
            FileUtils.writeStringToFile(JsonUtils.toJson(config), getFilePath())
        }
        return config
    }

    private class ConfigResultCallback(private val cont: CancellableContinuation<GrayScaleNoticeBoardConfig?>) :
        ApiRequests.ResponseCallback<GrayScaleNoticeBoardConfig> {
        override fun onResult(o: GrayScaleNoticeBoardConfig?, base: ResponseBase?) {
             handleResult(o, base)
        }

        fun handleResult(config: GrayScaleNoticeBoardConfig?, base: ResponseBase?) {
            // A null base counts as success, so the config, which may be null, is passed through.
            // A failed base resumes with null so callers fall back.
            if (base != null && !base.isSuccessful()) {
                cont.resume(null)
                return
            }
            cont.resume(config)
        }
    }

    @Synchronized
    private fun generateJudgeNum(): Int {
        // Stored per install, so the same user keeps the same gate results until the gate values
        // change. With a rate of 30, only users whose number is 30 or less see the notice.
        val generatedNum = RandomUtils.randomInt(0, 99)
        KvStore.getInstance().putInt("MMKV_KEY_GRAY_SCALE_NOTICE_BOARD_JUDGE_NUM", generatedNum)
        return generatedNum
    }

    /**
     * Retries compareAndSet until it wins, so the net effect is that config becomes the flow's
     * value.
     */
    private fun updateConfig(config: GrayScaleNoticeBoardConfig) {
        do {
            val oldValue = configFlow.value
        } while (!configFlow.compareAndSet(oldValue, config))
    }

    override suspend fun loadConfig(): GrayScaleNoticeBoardConfig {
        do {
            val oldValue = configFlow.value
            // Falls back in order to the network, then the disk copy, then a default config. If
            // another writer changes the flow between the read and compareAndSet, the loop
            // repeats, including the network query.
            val newValue = queryConfig() ?: readDiskConfig() ?: GrayScaleNoticeBoardConfig()
        } while (!configFlow.compareAndSet(oldValue, newValue))
        return configFlow.value
    }

    /**
     * Reads the number saved by generateJudgeNum under the same key.
     */
    override fun getJudgeNum(): Int {
        return KvStore.getInstance()
            .getInt("MMKV_KEY_GRAY_SCALE_NOTICE_BOARD_JUDGE_NUM")
    }

    /**
     * A null config or an unknown type disables the notice. A missing flags object or missing mode
     * entry gives a rate of 0. Text-art and ComfyUI rates are looked up with the mode as a string
     * key, so mode 3 reads key "3".
     */
    override fun isNoticeEnabled(config: GrayScaleNoticeBoardConfig?, isCnChannel: Boolean, type: Int, mode: Int): Boolean {
        if (config == null) return false
        return if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE) {
            val apiFlags = if (isCnChannel) config.cnApiFlags else config.apiFlags
            (apiFlags?.picEnhanceApi ?: 0) >= getJudgeNum()
        } else if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_AIPROFILE) {
            val apiFlags = if (isCnChannel) config.cnApiFlags else config.apiFlags
            (apiFlags?.profileFusionApi ?: 0) >= getJudgeNum()
        } else if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) {
            val rateMap = if (isCnChannel) config.cnTextArtModeRate else config.textArtModeRate
            val rate = rateMap?.get(mode.toString()) ?: 0
            rate >= getJudgeNum()
        } else if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) {
            val comfyRateMap = if (isCnChannel) config.cnComfyTextArtModeRate else config.comfyTextArtModeRate
            val rate = comfyRateMap?.get(mode.toString()) ?: 0
            rate >= getJudgeNum()
        } else {
            false
        }
    }
}
