/*
 * Publishes the given error tip config to the ServerErrorTipViewModel singleton's LiveData;
 * LiveData.setValue must be called on the main thread.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.ServerErrorTipConfig
import com.dranonix.art.generator.vm.ServerErrorTipViewModel

fun updateServerErrorTip(serverErrorTipConfig: ServerErrorTipConfig) {
    ServerErrorTipViewModel.getInstance().errorTipLiveData.setValue(serverErrorTipConfig)
}
