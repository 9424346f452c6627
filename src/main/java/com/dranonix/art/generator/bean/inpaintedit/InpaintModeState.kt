package com.dranonix.art.generator.bean.inpaintedit

// UI State
data class InpaintModeState(
    val inpaintModeItemList: List<InpaintModeItem>? = null,
    val selectedInpaintMode: String? = null
)
