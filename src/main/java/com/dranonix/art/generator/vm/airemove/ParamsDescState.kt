/*
 * Holds whether a parameter description is shown and its text.
 */
package com.dranonix.art.generator.vm.airemove

data class ParamsDescState(
    val show: Boolean = false,
    val paramsDesc: String = ""
)
