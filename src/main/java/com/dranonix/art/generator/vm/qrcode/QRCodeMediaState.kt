/*
 * Holds the image source for QR code creation. A user-picked image path takes priority over a demo
 * item's local upload path, and either one counts as content; qrCodeInfo plays no part in these
 * checks.
 */
package com.dranonix.art.generator.vm.qrcode

import com.dranonix.art.generator.bean.config.QRCodeDemoItem

/**
 * 二维码媒体状态数据类
 * @param userImagePath 用户上传的二维码图片路径
 * @param qrCodeInfo 二维码解析内容
 * @param qrCodeDemoItem 二维码示例项
 */
data class QRCodeMediaState(
    val userImagePath: String? = null,
    val qrCodeInfo: String? = null,
    val qrCodeDemoItem: QRCodeDemoItem? = null
) {
    /** 解析最终使用的图片路径（优先用户上传图片，其次示例项图片） */
    fun resolveImagePath(): String? {
        return this.userImagePath ?: this.qrCodeDemoItem?.uploadImageLocalPath
    }

    /** 是否存在任何二维码内容（图片或示例项） */
    fun hasQrCodeContent(): Boolean {
        return this.userImagePath != null || this.qrCodeDemoItem != null
    }

}
