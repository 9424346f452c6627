/*
 * Mutable default intensities: beauty starts at 0, reshape and filter at 1, and makeup at 0.6.
 */
package com.weltetec.render.bean

class DefParamsModel{
    var beautyIntensity = 0f
    var reshapeIntensity = 1f
    var filterIntensity=1f
    var makeupIntensity=0.6f

}
