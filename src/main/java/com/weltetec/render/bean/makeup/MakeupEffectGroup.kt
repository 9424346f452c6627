/*
 * Holds an optional list of makeup stubs as one effect group.
 */
package com.weltetec.render.bean.makeup

import com.weltetec.render.makeup.MakeupStub

data class MakeupEffectGroup(var effects: List<MakeupStub>? = null)
