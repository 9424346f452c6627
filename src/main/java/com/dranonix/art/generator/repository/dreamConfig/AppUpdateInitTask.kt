/*
 * Top-level task that asks the AppUpdateHelper singleton to set up its app update service
 * configuration.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.helper.AppUpdateHelper

fun initAppUpdateTask() {
    AppUpdateHelper.getInstance().initAppUpdateServiceConfig()
}
