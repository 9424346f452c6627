/*
 * Bundles a changeable name with three fixed font and background names.
 */
package com.dranonix.art.generator.repository.taskData

data class SfNameInput(
    var name:String="",
    val fontName:String="",
    val bgName1:String="",
    val bgName2:String=""
)
