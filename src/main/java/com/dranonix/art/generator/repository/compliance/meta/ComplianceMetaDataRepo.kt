/*
 * Holds the implicit metadata config in a state flow that starts as null. On first use, an IO
 * coroutine loads a bundled asset copy. fetchMetaConfig asks the server, and
 * MetaConfigFetchCallback writes that reply into the same flow. getImplicitMetaDataConfig reads
 * whatever value is current.
 */
package com.dranonix.art.generator.repository.compliance.meta

import app.api.ApiClient
import app.api.ServerConfig
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaDataConfig
import com.dranonix.art.generator.manager.ConfigManager2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ComplianceMetaDataRepo : ComplianceMetaDataRepoBase() {

    val implicitMetaDataState = MutableStateFlow<ImplicitMetaDataConfig?>(null)

    init {
        CoroutineScope(Dispatchers.IO).launch {
            val configInner = ConfigManager2.getInstance().loadAssetConfigDecoded(
                "config/compliance/implicitMetadata.json",
                ImplicitMetaDataConfigToken()
            )
            if (configInner != null) {
                val current = implicitMetaDataState.value
                // The asset copy is only a fallback: it is skipped if a non-empty config is
                // already present. The check repeats inside update so that a server value landing
                // in between is not overwritten.
                if (current == null || current.isEmpty()) {
                    implicitMetaDataState.update { latest ->
                        if (latest == null || latest.isEmpty()) configInner else latest
                    }
                }
            }
        }
    }

    override fun getImplicitMetaDataConfig(): ImplicitMetaDataConfig {
        // Null means neither source has delivered yet; callers then get a default-constructed
        // config instead of null.
        return implicitMetaDataState.value ?: ImplicitMetaDataConfig()
    }

    override fun fetchMetaConfig() {
        // The result reaches implicitMetaDataState only through MetaConfigFetchCallback, never
        // through a return value.
        ApiClient.getWithNonce(
            ServerConfig.apiBaseUrl,
            "/api/aigc/meta-data/getMetaConfig",
            MetaConfigFetchCallback()
        )
    }
}
