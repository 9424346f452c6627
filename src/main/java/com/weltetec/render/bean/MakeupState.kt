/*
 * Holds one optional effect for each makeup slot and reports which detection types the set effects
 * need.
 */
package com.weltetec.render.bean

data class MakeupState(
    var aegyosal: MakeUpEffect? = null,
    var lipstick: MakeUpEffect? = null,
    var eyelash: MakeUpEffect? = null,
    var eyeshadow: MakeUpEffect? = null,
    var lens: MakeUpEffect? = null,
    var eyebrow: MakeUpEffect? = null,
    var blush: MakeUpEffect? = null,
    var highlight: MakeUpEffect? = null,
    var eyeliner: MakeUpEffect? = null,
    var shading: MakeUpEffect? = null
) : RenderState() {

    override fun getDetectType(): List<Int> {
        return ArrayList<Int>().apply {
            // Only a set lens adds detection type 1, so setting any other slot leaves the list
            // empty.
            if (lens != null) {
                add(1)
            }
        }
    }
}
