/*
 * Start button modes, chosen by the controller from the card count.
 */
package com.dranonix.art.generator.dialog.faceredraw

enum class StartBtnState() {
    NORMAL,
    VIP_NOT_ENOUGH_CARD,
    FREE_NOT_ENOUGH_CARD,
    ;
}
