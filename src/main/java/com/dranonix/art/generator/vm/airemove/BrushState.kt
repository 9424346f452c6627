/*
 * Mutable parameters for the brush overlay, with the locator given in viewport-relative
 * coordinates. copyFrom overwrites every field in place, so an instance already held elsewhere
 * takes on a new brush state without its reference being replaced.
 */
package com.dranonix.art.generator.vm.airemove

data class BrushState(
    var show: Boolean = false,
    var brushType: Int = 0,
    var strokeWidth: Float = 1f,
    var strokeAlias: Float = 0f,
    var showLocator: Boolean = false,
    var locatorNormalizedXInViewport: Float = 0.5f, // locator在视口中的相对坐标X [0, 1]
    var locatorNormalizedYInViewport: Float = 0.5f, // locator在视口中的相对坐标Y [0, 1]
) {
    fun copyFrom(brushState: BrushState) {
        this.show = brushState.show
        this.brushType = brushState.brushType
        this.strokeWidth = brushState.strokeWidth
        this.strokeAlias = brushState.strokeAlias
        this.showLocator = brushState.showLocator
        this.locatorNormalizedXInViewport = brushState.locatorNormalizedXInViewport
        this.locatorNormalizedYInViewport = brushState.locatorNormalizedYInViewport
    }
}
