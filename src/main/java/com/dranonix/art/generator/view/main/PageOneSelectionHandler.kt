/*
 * Used as the progress observer: only a progress value of exactly 1 adds one to the stored
 * main-page entry count, and null or any other value is ignored.
 */
package com.dranonix.art.generator.view.main

import com.dranonix.art.generator.helper.UserPreferenceHelper

internal object PageOneSelectionHandler : (Int?) -> Unit {
    override fun invoke(progress: Int?) {
        if (progress != null && progress == 1) {
            UserPreferenceHelper.incrementArtworkMainPageEnterTime()
        }
    }
}
