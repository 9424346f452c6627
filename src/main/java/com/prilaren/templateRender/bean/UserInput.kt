/*
 * Describes one user input entry that Jackson reads or writes.
 */
package com.prilaren.templateRender.bean

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson sees fields of any visibility, and the getter is named isMainProject in JSON, not the
 * default mainProject.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
data class UserInput(
    val userInputId: String = "",
    @get:JsonProperty("isMainProject")
    val isMainProject: Boolean = false,
    val inputType: Int = 0,
)
