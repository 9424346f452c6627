/*
 * Post-action extension with an optional name and zero-default intensity; Jackson ignores unknown
 * JSON properties.
 */
package com.dranonix.art.generator.bean.config.dream

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class UNDPostProcessorLut(
    val name: String? = null,
    val intensity: Float = 0f
) : DreamPostActionExtension()
