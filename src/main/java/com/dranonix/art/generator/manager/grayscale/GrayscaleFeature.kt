package com.dranonix.art.generator.manager.grayscale

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.ApiRequests
import app.attrs.DebugFlags
import app.files.JsonUtils
import app.files.KvStore
import com.dranonix.art.generator.bean.grayscale.BackEndGrayScaleConfig
import com.dranonix.art.generator.bean.grayscale.GrayScaleConfigMes
import com.dranonix.art.generator.utils.RandomUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GrayscaleFeature(private val select: (BackEndGrayScaleConfig) -> GrayScaleConfigMes) {
    private val state = MutableLiveData<Boolean>()

    /** DebugFlags.fluxSwitch forces the feature on (1) or off (2); 0 follows the stored gray-release config. */
    fun judge(): Boolean = when (DebugFlags.fluxSwitch) {
        1 -> true
        2 -> false
        else -> select(getConfigStore().config).qualified
    }

    fun refreshState() {
        state.postValue(judge())
    }

    fun observe(owner: LifecycleOwner, observer: Observer<Boolean>) {
        state.observe(owner, observer)
    }

    /** Holds the gray-release config in memory and in KvStore; each save refreshes every feature. */
    class ConfigStore {
        @Volatile
        var config: BackEndGrayScaleConfig = BackEndGrayScaleConfig()
            private set

        fun saveConfig(config: BackEndGrayScaleConfig) {
            this.config = config
            KvStore.getInstance().putString(KEY_CONFIG, JsonUtils.toJson(config))
            FLUX_1.refreshState()
        }
    }

    companion object {
        private const val KEY_CONFIG = "MMKV_KEY_BACKEND_GRAY_SCALE_CONFIG"
        private const val KEY_JUDGE_NUM = "MMKV_KEY_BACKEND_GRAY_SCALE_JUDGE_NUM"
        private val configStore = ConfigStore()

        @JvmField
        val FLUX_1 = GrayscaleFeature { it.fluxGrayScaleConfig }

        @JvmStatic
        fun getConfigStore(): ConfigStore = configStore

        /** The last saved config, or the default one when none was saved or it no longer parses. */
        @JvmStatic
        fun readCurrentConfig(): BackEndGrayScaleConfig {
            val json = KvStore.getInstance().getString(KEY_CONFIG, "")
            if (json.isNullOrEmpty()) return BackEndGrayScaleConfig()
            return JsonUtils.fromJson(json, BackEndGrayScaleConfig::class.java) ?: BackEndGrayScaleConfig()
        }

        @JvmStatic
        fun loadConfig() {
            CoroutineScope(Dispatchers.Main).launch { LoadConfigCoroutine().run() }
        }

        /**
         * Asks the server for the flux gray release. The user's bucket (0..99) is drawn once and kept;
         * while a gray release runs the user qualifies when the bucket is below the split ratio, and
         * with no gray release running everyone does.
         */
        @JvmStatic
        fun update() {
            ApiRequests.queryFluxConfig { response, base ->
                if (response == null || base == null || !base.isSuccessful()) return@queryFluxConfig
                val judgeNum = judgeNum()
                val qualified = !response.grayStatus || judgeNum < response.splitRatio
                getConfigStore().saveConfig(BackEndGrayScaleConfig(GrayScaleConfigMes(judgeNum, qualified, true)))
            }
        }

        @Synchronized
        private fun judgeNum(): Int {
            val store = KvStore.getInstance()
            if (store.contains(KEY_JUDGE_NUM)) return store.getIntOrDefault(KEY_JUDGE_NUM, 0)
            val num = RandomUtils.randomInt(0, 99)
            store.putInt(KEY_JUDGE_NUM, num)
            return num
        }

        // Reads the current config on a background dispatcher, then hands it to the config store
        private class LoadConfigCoroutine() {
            /**
             * Only the read runs on the IO dispatcher; the save runs back on the caller's context.
             */
            suspend fun run() {
                val config: BackEndGrayScaleConfig = withContext(Dispatchers.IO) {
                    readCurrentConfig()
                }
                getConfigStore().saveConfig(config)
            }
        }
    }
}
