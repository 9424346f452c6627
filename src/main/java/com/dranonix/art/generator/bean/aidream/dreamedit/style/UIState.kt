/*
 * Immutable state bundling tab, style-page and favor-page substates, with offsetYDisplay
 * defaulting to zero.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

data class UIState(
    val tabState: TabState = TabState(),
    val stylePageUIState: StylePageUIState = StylePageUIState(),
    val favorPageUIState: FavorPageUIState = FavorPageUIState(),
    val offsetYDisplay: Int = 0,
)
