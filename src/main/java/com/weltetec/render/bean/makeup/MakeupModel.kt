/*
 * Tracks the current makeup state as per-type intensities and per-type part beans, plus an
 * optional looks bean. Both constructors leave the maps non-null, so the non-null assertions in
 * the accessors hold unless a map is later set to null. resetMakeup empties existing maps in place
 * rather than replacing them.
 */
package com.weltetec.render.bean.makeup

import com.weltetec.render.bean.DefParamsModel

class MakeupModel {
    companion object {
        const val DEF_FILTER = 1f
        const val DEF_RESHAPE = 1f
        const val DEF_BEAUTY = 0f
        const val DEF_MAKEUP = 0.6f
    }

    var looksPartBean: MakeupPartBean? = null
    var partIntensityMap: MutableMap<Int, Float>? = null
    var partBeanMap: MutableMap<Int, MakeupPartBean>? = null


    constructor()  {
        resetMakeup()
    }

    constructor(model: MakeupModel?) {
        if (model == null) {
            resetMakeup()
        } else {
            looksPartBean = model.looksPartBean
            // Copies the maps so that edits to this model leave the source unaffected, while
            // looksPartBean and the beans themselves stay shared.
            partIntensityMap = HashMap(model.partIntensityMap!!)
            partBeanMap = HashMap(model.partBeanMap!!)
        }
    }

    fun clear(type: Int) {
        partIntensityMap!!.remove(type)
        partBeanMap!!.remove(type)
    }

    fun getRenderIntensityByType(type: Int): Float {
        val intensity = partIntensityMap!![type]
        // A type with no stored intensity renders at 0.
        return if (intensity != null) intensity else 0f
    }

    fun getRenderPartBeanByType(type: Int): MakeupPartBean? {
        val partBean = partBeanMap!![type]
        // Beans marked isNone count as absent, so callers get null for both missing and none
        // beans.
        return if (partBean == null || partBean.isNone) null else partBean
    }

    fun setIntensityByType(type: Int, intensity: Float) {
        partIntensityMap!![type] = intensity
    }

    fun setPartBeanByType(type: Int, partBean: MakeupPartBean) {
        partBeanMap!![type] = partBean
    }

    @JvmOverloads
    fun resetMakeup(model: DefParamsModel? = null) {
        looksPartBean = null
        if (partIntensityMap == null) {
            partIntensityMap = HashMap()
        } else {
            partIntensityMap!!.clear()
        }
        if (partBeanMap == null) {
            partBeanMap = HashMap()
        } else {
            partBeanMap!!.clear()
        }
    }
}
