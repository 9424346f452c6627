/*
 * Wraps one optional post-processing extension, which stays null when the JSON leaves it out.
 */
package com.dranonix.art.generator.bean.config.dream

data class Action (
        val extend: DreamPostActionExtension? = null,
) {

}
