/*
 * Holds a switch outcome flag and a task id string.
 */
package com.dranonix.art.generator.bean.procard

class SwitchChannelResponse {
    var switchSuccess: Boolean = false
        /**
         * Outside code can read this flag but cannot assign it.
         */
        private set
    val taskId: String = ""
}
