/*
 * On confirm, sets the main progress to 2 and switches the group tab: to the expand group type
 * when the pair's second value is 2, otherwise to tab 0. Cancel does nothing.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.helper.ProjectGroupHelper

class GroupTypeConfirmListener(
    private val activity: MainActivity,
    private val groupPosition: Pair<Int, Int>,
) : ConfirmDialog.ConfirmDialogListener {
    override fun onConfirm() {
        MainActivity.getMainViewModel(activity).progress.value = 2
        if (groupPosition.second == 2) {
            MainActivity.getGroupViewModel(activity).currentTab
                .setValue(ProjectGroupHelper.getExpandGroupType())
        } else {
            MainActivity.getGroupViewModel(activity).currentTab.setValue(0)
        }
    }

    override fun onCancel() {}
}
