package com.dranonix.art.generator.helper

import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads the AI-lab function list (with the artwork config and the error tip that come in the same
 * pass) once per process; the list lands in AppRuntime.aiLabFuncs for the home and lab pages.
 */
class AiLabConfigHelper private constructor() {
    private val started = AtomicBoolean(false)

    fun init() {
        if (!started.compareAndSet(false, true)) return
        DreamConfigRepository.create().tryLoadOtherConfig()
    }

    companion object {
        private val instance = AiLabConfigHelper()

        @JvmStatic
        fun getInstance(): AiLabConfigHelper = instance
    }
}
