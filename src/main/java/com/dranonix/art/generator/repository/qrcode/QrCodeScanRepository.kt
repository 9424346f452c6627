/*
 * Decodes text from an image file without blocking the main thread. The bitmap is loaded on the IO
 * dispatcher, handed with the context to the scanner, and then recycled. The decoded text goes to
 * the callback on the main thread, or null if the bitmap could not be loaded. Instances come only
 * from create().
 */
package com.dranonix.art.generator.repository.qrcode

import android.content.Context
import com.dranonix.art.generator.utils.BitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scan.HuaweiBitmapScanner

/**
 * scan QRcode 识别二维码
 */
class QrCodeScanRepository {

    private val decoder: HuaweiBitmapScanner

    private constructor() {
        decoder = HuaweiBitmapScanner()
    }

    interface ScanCallback {
        fun onResult(result: String?)
    }


    fun scanImagePath(imagePath: String, context: Context, cb: ScanCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                val bitmap = BitmapUtil.loadBitmap(imagePath)
                if (bitmap != null) {
                    val text = decoder.scanText(bitmap, context)
                    // Recycled only after scanText has returned, because the scanner reads the
                    // bitmap.
                    BitmapUtil.recycle(bitmap)
                    text
                } else {
                    null
                }
            }
            cb.onResult(result)
        }
    }

    companion object {
        fun create(): QrCodeScanRepository {
            return QrCodeScanRepository()
        }
    }
}
