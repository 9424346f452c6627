/*
 * Pairs a mask path with its rectangle.
 */
package com.weltetec.render.bean

import android.graphics.RectF

data class MoleInfoBean(
    var rectF: RectF,
    var maskPath: String
) {
    /**
     * The copy shares the source's RectF instance rather than cloning it.
     */
    constructor(moleInfoBean: MoleInfoBean) : this(
        moleInfoBean.rectF, moleInfoBean.maskPath
    )
}
