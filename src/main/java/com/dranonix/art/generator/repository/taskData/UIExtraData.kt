/*
 * Carries optional UI context with a task. Both fields default to null, and nothing here checks
 * that from holds one of the companion's FROM_ strings.
 */
package com.dranonix.art.generator.repository.taskData

data class UIExtraData(
    val from: String? = null,//FROM_INPAINT_EDIT,FROM_ARTWORK?
    val xmasArtworkItemIdentifier: String? = null,
) {
    /**
     * Each constant's value is spelled the same as its own name.
     */
    companion object {
        const val FROM_INPAINT_EDIT: String = "FROM_INPAINT_EDIT"
        const val FROM_ARTWORK: String = "FROM_ARTWORK"
        const val FROM_XMAS_ARTWORK: String = "FROM_XMAS_ARTWORK"
        const val FROM_ART_TEMPLATE: String = "FROM_ART_TEMPLATE"
    }
}
