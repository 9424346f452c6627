/*
 * Turns receiver.tryLoadServerConfigs into a suspend () -> Unit value that can be passed around
 * and invoked later.
 */
package com.dranonix.art.generator.repository.dreamConfig

internal class TryLoadServerConfigsFunction(@JvmField val receiver: DreamConfigRepository) : suspend () -> Unit {
    override suspend fun invoke() {
        receiver.tryLoadServerConfigs()
    }
}
