/*
 * Post-action extension wrapping an optional list of params; Jackson ignores unknown JSON
 * properties when reading it.
 */
package com.dranonix.art.generator.bean.config.dream

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class UNDPostProcessorWanted(
    val params: List<UNDPostProcessorWantedParam>? = null
) : DreamPostActionExtension()
