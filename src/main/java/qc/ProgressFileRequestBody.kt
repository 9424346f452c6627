/*
 * writeTo streams the file in reads of up to 8192 bytes and reports each new whole percent.
 * progressOf maps that percent onto the range the callback expects, which lets a subclass report
 * over a larger upload.
 */
package qc

import app.callback2.ProgressUploadCallback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File

/** A file sent as application/octet-stream that tells its callback the percent sent as it goes. */
internal open class ProgressFileRequestBody(
    private val file: File,
    private val callback: ProgressUploadCallback
) : RequestBody() {

    override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var sent = 0L
        var lastPercent = -1
        file.source().use { source ->
            while (true) {
                // Bytes go straight into the sink's buffer, and the flush passes them on before
                // they are counted as sent.
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                sent += read
                sink.flush()
                // Integer percent: 3000 of 10000 bytes gives 30. An empty file gives 100.
                val percent = if (total > 0) (sent * 100 / total).toInt() else 100
                if (percent != lastPercent) {
                    lastPercent = percent
                    callback.onProgress(progressOf(percent))
                }
            }
        }
        // If the last reported percent was not 100 (for example, an empty file whose first read
        // already returns -1), 100 is still sent once here.
        if (lastPercent != 100) callback.onProgress(progressOf(100))
    }

    /** The percent the callback is told for this file's own percent. */
    protected open fun progressOf(percent: Int): Int = percent
}
