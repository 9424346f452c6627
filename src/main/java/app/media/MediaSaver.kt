/*
 * Copies images into an album path, optionally writing XMP metadata first, then asks the media
 * scanner to index the copy. saveBitmap starts by writing the bitmap to a uniquely named temporary
 * PNG, while saveFileToAlbum starts from an existing file. Both pass the file through
 * applyExtraData once for each non-null ExtraData, in list order, then copy the final path to the
 * album. Only ImplicitMetaData entries change anything, and they edit the working file in place.
 */
package app.media

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.files.FileUtils
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaData
import com.dranonix.art.generator.utils.AppDirectories
import image.metadata.ImageMetadataUtils
import java.io.File
import java.util.concurrent.atomic.AtomicLong

object MediaSaver {
    /**
     * This counter is shared across calls, so temporary files created in the same millisecond
     * still get distinct names.
     */
    private val FILE_COUNTER: AtomicLong = AtomicLong(0)

    fun saveBitmap(bm: Bitmap?, albumPath: String, extraDataList: List<ExtraData?>): Boolean {
        if (bm == null) {
            return false
        }
        if (bm.isRecycled) {
            return false
        }

        var rst = false
        // 先保存为临时 PNG 文件，再释放位图
        var srcPath: String = AppDirectories.getInstance().worksDir + File.separator + "extraDealBeforeSave" + File.separator + System.currentTimeMillis() + "_" + FILE_COUNTER.getAndIncrement() + ".png"
        val bmSaved = FileUtils.saveBitmap(bm, srcPath)
        // The caller's bitmap is recycled whether or not the write succeeded, so it must not be
        // used after this call.
        bm.recycle()

        for (data in extraDataList) {
            if (data == null) {
                continue
            }
            srcPath = applyExtraData(srcPath, data)
        }
        // Success needs both the initial PNG write and the album copy. The temporary file is
        // deleted in either case.
        if (FileUtils.copyFilePath(srcPath, albumPath) && bmSaved) {
            rst = true
        }
        // 释放保存前创建的临时文件
        FileUtils.deleteFilePath(srcPath)
        if (rst) {
            App.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + albumPath)))
        }
        return rst
    }

    fun saveFileToAlbum(srcPath: String, albumPath: String, extraDataList: List<MediaSaver.ExtraData?>): Boolean {
        var path = srcPath
        for (data in extraDataList) {
            if (data == null) {
                continue
            }
            path = applyExtraData(path, data)
        }
        val rst = FileUtils.copyFilePath(path, albumPath)
        // The working file is deleted only when processing produced a different path, so the
        // caller's source file is left in place.
        if (srcPath != path) {
            FileUtils.deleteFilePath(path)
        }
        if (rst) {
            App.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + albumPath)))
        }
        return rst
    }

    private fun applyExtraData(path: String, data: ExtraData): String {
        if (data is ImplicitMetaData) {
            val xmp: CharSequence? = ImageMetadataUtils.readXmp(File(path))
            // Existing XMP is never replaced. Metadata is written only when the file has none and
            // the task id contains "meta".
            if (xmp == null || xmp.isEmpty()) {
                // 仅处理 taskId 含 "meta" 的任务
                val taskId = data.taskId
                if (taskId == null || !taskId.contains("meta")) {
                    return path
                }

                val inPngPath: String =
                    AppDirectories.getInstance().worksDir + File.separator + "extraDealBeforeSave" + File.separator + "xmp" + File.separator + FILE_COUNTER.getAndIncrement() + ".png"
                // The file is copied aside first because writeXmp reads from inPng and writes to
                // outPng, which is the working path itself.
                FileUtils.copyFilePath(path, inPngPath)

                val inPng: File = File(inPngPath)
                val outPng: File = File(path)

                ImageMetadataUtils.writeXmp(
                    inPng,
                    outPng,
                    ImageMetadataUtils.buildXmpPacket(
                        data.taskStartTimeStr,
                        data.implicitMetaConfigMes?.aiDescription,
                        data.implicitMetaConfigMes?.providerId, data.appName,
                        data.taskId
                    )
                )
                FileUtils.deleteFilePath(inPngPath)
            }
        }

        return path
    }

    interface ExtraData
}
