/*
 * Pairs an image path with the face's rectangle.
 */
package com.weltetec.render.bean

import android.graphics.RectF

// 美肤质数据
data class AcneInfoBean(
    //图片
    var path: String,
    var faceRect: RectF,
) {
    /**
     * Wraps faceRect in a new RectF, so the copy does not share the original's mutable rectangle.
     */
    constructor(infoBean: AcneInfoBean) : this(infoBean.path, RectF(infoBean.faceRect))
}
