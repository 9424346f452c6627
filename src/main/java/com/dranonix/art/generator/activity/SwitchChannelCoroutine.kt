/*
 * Uses switchChannelWithLogin when canSwitchToTurbo allows the switch; otherwise it shows a
 * failure toast.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ToastUtils

internal fun AiDreamLoading4Activity.switchChannel() {
    if (canSwitchToTurbo()) {
        switchChannelWithLogin()
    } else {
        ToastUtils.showResToast(R.string.failed_to_switch_channel)
    }
}
