package com.dranonix.art.generator.http.response

/**
 * The status defaults to -1, which equals NOT_APPLY, so a response without a status reads as no
 * application.
 */
data class CheckDeleteAccountStateResponse(
    val uid: String? = null,
    val status: Int = -1,
) {
    companion object {
        const val NOT_APPLY = -1 // not apply
        const val APPLY_NO_INSPECTION = 0 // apply but not inspected
        const val WITHDRAW = 1 // withdraw
        const val INSPECTED = 2 // inspected
        const val REFUSED = 3 // refused
    }
}
