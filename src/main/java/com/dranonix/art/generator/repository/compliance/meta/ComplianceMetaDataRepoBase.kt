/*
 * Contract for the metadata repository: one call returns the current implicit metadata config, and
 * the other starts loading a newer one.
 */
package com.dranonix.art.generator.repository.compliance.meta

import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaDataConfig

abstract class ComplianceMetaDataRepoBase {
    /*************************************隐式标识数据************************************************/

    abstract fun getImplicitMetaDataConfig(): ImplicitMetaDataConfig

    abstract fun fetchMetaConfig()
}
