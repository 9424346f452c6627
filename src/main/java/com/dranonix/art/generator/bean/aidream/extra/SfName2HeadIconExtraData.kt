/*
 * Holds four strings, empty by default; only name can be reassigned.
 */
package com.dranonix.art.generator.bean.aidream.extra

data class SfName2HeadIconExtraData(
    var name: String = "",
    val fontName: String = "",
    val bgName1: String = "",
    val bgName2: String = ""
) :
    DraftTaskExtraData() {
}
