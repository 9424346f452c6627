/*
 * Upload report body for Jackson; each field defaults to null and, because of NON_NULL, is left
 * out of the JSON.
 */
package com.dranonix.art.generator.http.bean

import com.fasterxml.jackson.annotation.JsonInclude

data class FileUploadReportRequest(
    @JsonInclude(JsonInclude.Include.NON_NULL) val appId: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val platform: Int? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val locale: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val taskId: String? = null,
)
