/*
 * Function object that appends the secondary style items to the end of the given mutable list in
 * place, keeping their order and without removing duplicates.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

internal object StyleItemsAppender : (
    MutableList<DreamStyleItem>,
    List<DreamStyleItem>,
) -> Unit {
    override fun invoke(
        dreamStyleItems: MutableList<DreamStyleItem>,
        dreamStyleSecondaryDispatch: List<DreamStyleItem>,
    ) {
        dreamStyleItems.addAll(dreamStyleSecondaryDispatch)
    }
}
