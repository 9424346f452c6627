/*
 * Extends ControlNetInput with a mutable weight of 0.6 by default and two optional QR file names.
 */
package com.dranonix.art.generator.repository.taskData

data class QrcodeControlNetInput(
    var weight: Float = 0.6f,
    var qrcodeFileName: String? = null,
    var qrcodeFileName2: String? = null,
) : ControlNetInput()
