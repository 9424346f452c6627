/*
 * Decodes codes in a still bitmap with the Huawei scan kit in photo mode. It returns the original
 * value of the first result, or null when nothing is found.
 */
package scan

import android.content.Context
import android.graphics.Bitmap
import app.logging.LogUtil
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

class HuaweiBitmapScanner {
    fun scanText(inputBitmap: Bitmap, context: Context): String? {
        val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
        val hmsScans = ScanUtil.decodeWithBitmap(context, inputBitmap, options)
        // Logs the result count at error level even when scanning succeeds.
        LogUtil.errorWithTag("HuaweiScanAnalysis", "hmsScans:" + hmsScans.size)
        if (hmsScans.isNotEmpty()) {
            // Only the first result is returned, and any others are dropped.
            return hmsScans[0].originalValue
        }
        return null
    }
}
