package com.dranonix.art.generator.http.response

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON "result" field maps here; a missing field leaves it null rather than empty.
 */
data class IllegalPromptInspectResponse(
    @JsonProperty("result")
    val ifIllegal: Map<String, Boolean>? = null, // key: original text, value: if illegal
)
