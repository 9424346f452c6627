/*
 * Six independent flags, all false by default; RecreateData holds one per snapshot.
 */
package com.dranonix.art.generator.vm.controlmode

data class RefreshSelector(
    val refreshInitialData: Boolean = false,
    val refreshIntensity: Boolean = false,
    val refreshUploadImage: Boolean = false,
    val refreshEditor: Boolean = false,
    val refreshPresetDemoList: Boolean = false,
    val refreshImageCompare: Boolean = false
)
