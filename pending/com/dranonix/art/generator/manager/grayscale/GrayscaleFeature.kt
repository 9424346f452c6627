package com.dranonix.art.generator.manager.grayscale

import com.dranonix.art.generator.bean.grayscale.BackEndGrayScaleConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GrayscaleFeature {
    companion object {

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
