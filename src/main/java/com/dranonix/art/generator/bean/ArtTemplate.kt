/*
 * Carries one art template; content and thumb accept any type, and vip defaults to false.
 */
package com.dranonix.art.generator.bean

data class ArtTemplate(
    val templateId: String,
    val templateContent: Any,
    val name: String,
    val thumb: Any,
    val vip: Boolean = false
)
