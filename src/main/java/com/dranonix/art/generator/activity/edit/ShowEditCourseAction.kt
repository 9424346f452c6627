/*
 * A function object that, when invoked, shows PopupEditCourse for the given AIEditActivity and tab
 * type.
 */
package com.dranonix.art.generator.activity.edit

import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.dialog.PopupEditCourse

internal class ShowEditCourseAction(
    private val activity: AIEditActivity,
    private val type: AIEditTabType,
) : () -> Unit {
    override fun invoke() {
        PopupEditCourse.show(activity, type)
    }
}
