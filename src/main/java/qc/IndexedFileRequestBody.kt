package qc

import app.callback2.ProgressUploadCallback
import java.io.File

/** File index of count in one upload: the callback hears the progress of the whole upload. */
internal class IndexedFileRequestBody(
    file: File,
    private val index: Int,
    private val count: Int,
    callback: ProgressUploadCallback
) : ProgressFileRequestBody(file, callback) {

    override fun progressOf(percent: Int): Int = (index * 100 + percent) / count
}
