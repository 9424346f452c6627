package app.compliance

import com.dranonix.art.generator.repository.compliance.ComplianceLocalRepo
import com.dranonix.art.generator.repository.compliance.IComplianceLocalRepo
import com.dranonix.art.generator.repository.compliance.meta.ComplianceMetaDataRepo
import com.dranonix.art.generator.repository.compliance.meta.ComplianceMetaDataRepoBase

/**
 * 应用级服务定位器，提供各类存储层实现。
 *
 * 约定：
 * - [getComplianceRepository] 返回默认的合规能力模块实现；
 * - [getMetaRepository] 返回默认的合规元数据能力模块实现。
 */
object AppServices {

    /**
     * 返回合规数据仓库的默认实现。
     */
    fun getComplianceRepository(): IComplianceLocalRepo =
        ComplianceLocalRepo

    /**
     * 返回合规元数据仓库的默认实现。
     */
    fun getMetaRepository(): ComplianceMetaDataRepoBase =
        ComplianceMetaDataRepo
}
