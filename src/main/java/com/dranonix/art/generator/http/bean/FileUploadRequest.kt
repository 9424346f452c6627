/*
 * Optional upload parameters for Jackson serialization; null fields are omitted, so only the
 * values a caller sets reach the JSON.
 */
package com.dranonix.art.generator.http.bean

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Built with no arguments, every field is null and the object serializes to an empty JSON object.
 */
data class FileUploadRequest(
    @JsonInclude(JsonInclude.Include.NON_NULL) val subDir: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val appId: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val platform: Int? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val locale: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val taskId: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val subFunc: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val func: String? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val fmt: String? = null,
)
