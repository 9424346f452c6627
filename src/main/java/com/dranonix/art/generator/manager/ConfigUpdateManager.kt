package com.dranonix.art.generator.manager

import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import com.dranonix.art.generator.utils.ThreadUtils

/**
 * Refreshes the downloaded dream configs (styles, artworks, lab functions) from the server; the
 * main screen asks on start, and a refresh already running is not started twice.
 */
class ConfigUpdateManager private constructor() {
    @Volatile
    private var updating = false

    fun update() {
        if (updating) return
        updating = true
        DreamConfigRepository.create().loadConfig(Runnable { updating = false })
    }

    fun isUpdating(): Boolean = updating

    companion object {
        private val instance = ConfigUpdateManager()

        @JvmStatic
        fun getInstance(): ConfigUpdateManager = instance
    }
}
