/*
 * Groups template ids under a category id and a localized name.
 */
package com.dranonix.art.generator.bean.festival

import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

class FestivalTemplateGroup() {

    var categoryId = ""  //#模板分类id

    var name = LocalizedName()

    var templates = mutableListOf<String>()

    /**
     * Copies the ids into this group's own list, so later edits don't touch the source, while name
     * is shared by reference.
     */
    constructor(festivalTemplateGroup: FestivalTemplateGroup) : this() {
        categoryId = festivalTemplateGroup.categoryId
        name = festivalTemplateGroup.name
        templates.addAll(festivalTemplateGroup.templates)
    }
}
