/*
 * Both static accessors return the NativeSoManager object typed as BaseSoManager; getInstance just
 * delegates to getService.
 */
package com.dranonix.art.generator.manager

import nativelib.BaseSoManager
import nativelib.NativeSoManager

class ServiceLocator {
    companion object {
        @JvmStatic
        fun getService(): BaseSoManager {
            return NativeSoManager
        }

        @JvmStatic
        fun getInstance(): BaseSoManager = getService()
    }
}
