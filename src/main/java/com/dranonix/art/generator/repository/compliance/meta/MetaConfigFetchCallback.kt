/*
 * Parses the server's metadata reply and publishes a non-empty config to ComplianceMetaDataRepo's
 * state flow. Errors, null or empty results, and IOExceptions leave the current value unchanged.
 */
package com.dranonix.art.generator.repository.compliance.meta

import app.callback2.ResultCallback
import app.error2.ApiError
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaDataConfig
import kotlinx.coroutines.flow.update
import java.io.IOException
import app.files.JsonUtils

class MetaConfigFetchCallback : ResultCallback {
    override fun onError(error: ApiError) {
    }

    override fun onSuccess(data: String) {
        try {
            val config = JsonUtils.fromJsonThrowing(data, ImplicitMetaDataConfig::class.java)
            if (config != null) {
                if (config.isEmpty()) {
                    // An empty reply must not replace the asset config or an earlier server
                    // config.
                    return
                }
                ComplianceMetaDataRepo.implicitMetaDataState.update { config }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
