/*
 * Extension that runs the server version check and incremental download on the repository's
 * network config source.
 */
package com.dranonix.art.generator.repository.dreamConfig

fun DreamConfigRepository.updateNetworkConfig() {
    getNetworkConfig().tryUpdateServerConfigIfNeed()
}
