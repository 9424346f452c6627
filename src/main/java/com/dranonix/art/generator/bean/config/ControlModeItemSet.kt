/*
 * Groups control-mode items into an album list and two line lists, each nullable.
 */
package com.dranonix.art.generator.bean.config

class ControlModeItemSet {
    var album: List<ControlModeItem>? = null
    var line1: List<ControlModeItem>? = null
    var line2: List<ControlModeItem>? = null
}
