/*
 * Posts false to dataLoaded on the shared ArtworkViewModel2; tryLoadArtworkConfigSaveCoroutine
 * posts true there once all artwork data is published.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.vm.ArtworkViewModel2

internal suspend fun tryLoadArtworkConfigCoroutine() {
    ArtworkViewModel2.getInstance().dataLoaded.postValue(false)
}
