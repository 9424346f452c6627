/*
 * Streams a remote file into a ".tmp" file beside the target, then copies it over the target, and
 * reports progress as a Flow of ints. downloadFile makes the request and emits 0 once the response
 * succeeds. It then hands the body to saveFile, which writes 2048-byte chunks and calls back with
 * bytes so far and the content length; the callback turns these into percentages capped at 99. 100
 * is emitted only after the copy. -1 marks a failed response or an I/O error.
 */
package com.dranonix.art.generator.utils.download

import com.duowan.vnnlib.R
import com.dranonix.art.generator.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody

class DownloadHelperRetrofit(private val downloadService: DownloadService) {

    // 将字节流保存到文件，并处理进度回调
    private suspend fun saveFile(body: ResponseBody, outputFile: File, onProgress: suspend (bytesReceived: Long, bytesTotal: Long) -> Unit) {
        var `is`: InputStream? = null
        var fos: FileOutputStream? = null

        // contentLength() is -1 when the size is unknown, and then downloadFile's callback emits
        // no percentages.
        val total = body.contentLength()
        var downloaded = 0L

        try {
            if (!outputFile.exists()) {
                if (outputFile.parentFile?.exists() == false) {
                    outputFile.parentFile?.mkdirs()
                }
                try {
                    outputFile.createNewFile()
                } catch (e: IOException) {
                    onProgress(-1L, -1L)
                }
            }
            `is` = body.byteStream()
            fos = FileOutputStream(outputFile)

            val buffer = ByteArray(2048)
            var len: Int

            // also() stores the count before the comparison; read() returns -1 at end of stream.
            while (`is`.read(buffer).also { len = it } != -1) {
                downloaded += len
                fos.write(buffer, 0, len)
                // For a 5,000-byte body this is called three times: 2048, 4096, then 5000.
                onProgress(downloaded, total)
            }
            fos.flush()
        } catch (e: IOException) {
            // With the temp file gone, downloadFile skips the copy and never emits 100.
            outputFile.delete()
            onProgress(-1L, -1L) // 错误状态
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            `is`?.close()
            fos?.close()
        }
    }

    // 下载文件并返回进度流
    fun downloadFile(fileUrl: String, file: File): Flow<Int> = flow<Int> {
        // 发起下载请求
        try {
            val response = downloadService.fetchFile(fileUrl)

            if (!response.isSuccessful) {
                // 下载失败，发出错误状态
                emit(-1)
                return@flow
            }
            emit(0)

            // 下载到临时文件
            val body = response.body() ?: return@flow
            // For /x/a.png this writes /x/a.png.tmp in the same directory.
            val tempFile = File(file.parent, file.name + ".tmp")

            saveFile(body, tempFile) { bytesReceived, bytesTotal ->
                if (bytesReceived == -1L && bytesTotal == -1L) {
                    emit(-1) // 错误状态
                } else if (bytesTotal > 0) {
                    // 512 of 2048 bytes gives 25; 2048 of 2048 gives 100, which is capped to 99 so
                    // that only the copy step reports 100.
                    val progress = (bytesReceived * 100 / bytesTotal).toInt()
                    emit(progress.coerceAtMost(99)) // 发出进度值，保证不超过99
                }
            }
            // 完成后重命名文件
            if (tempFile.exists()) {
                // overwrite = true replaces any existing target file.
                tempFile.copyTo(file, true)
                tempFile.delete()
                emit(100) // 下载完成
            }

        } catch (e: Exception) {
            // 网络或文件操作失败，发出错误状态
            emit(-1)
            ToastUtils.showResToast(R.string.network_error)
        }


    }.flowOn(Dispatchers.IO) // 在IO调度器上运行
}
