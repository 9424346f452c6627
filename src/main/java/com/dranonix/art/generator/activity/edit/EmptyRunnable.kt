/*
 * A Runnable whose run does nothing, for calls that require one.
 */
package com.dranonix.art.generator.activity.edit

class EmptyRunnable : Runnable {
    override fun run() {
    }
}
