/*
 * Turns a video into one JPEG file that also carries the video. It first saves the video's middle
 * frame as a JPEG. It then writes a new DCIM file made of the frame bytes, then all of the video
 * bytes, then two trailers padded with spaces to 20 bytes each: "width:height" and "LIVE_" plus
 * the video byte count. Last, it asks ConfigUtils to scan the file. An empty frame path stops the
 * process before any output is written.
 */
package app.media.livephoto

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.dranonix.art.generator.App
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ConfigUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object LivePhotoConverter {
    fun convertVideo(videoPath: String) {
        val targetImagePath = extractMiddleFrame(videoPath)
        // An empty string is how extractMiddleFrame reports any failure, so no output file is
        // created then.
        if (targetImagePath.isEmpty()) return
        val livePhotoPath = buildLivePhoto(targetImagePath, videoPath)

        ConfigUtils.scanMediaFile(App.currentActivity, livePhotoPath)
    }

    /**
     * 拼接jpg和mp4为livephoto
     */
    private fun buildLivePhoto(imagePath: String, videoPath: String): String {
        val inputImage = FileInputStream(File(imagePath))
        val outputFile =
            File(AppDirectories.getInstance().dcimDir + File.separator + "MVIMG_" + System.currentTimeMillis() + ".jpg")
        val outputStream = FileOutputStream(outputFile)


        val buffImg = ByteArray(inputImage.available())
        inputImage.read(buffImg)
        inputImage.close()

        // 将图片内容写入外存文件
        outputStream.write(buffImg)

        //1、视频文件,在上面代码基础上合并
        val inputVideo = FileInputStream(File(videoPath))

        // This byte count goes into the last trailer, so a reader can find where the video starts
        // by counting back from the end of the file: file length minus 40 minus videoSize.
        val videoSize = inputVideo.channel.size() - 0

        val buffVideo = ByteArray(inputVideo.available())
        inputVideo.read(buffVideo)

        inputVideo.close()

        outputStream.write(buffVideo)

        //2、追加宽高尾巴（附加20位）
        val wh = BitmapUtil.getImageSize(imagePath)
        // For a 1080x1920 frame this is "1080:1920", which is 9 bytes, so the loop below adds 11
        // spaces to reach 20.
        val dimensions = wh[0].toString() + ":" + wh[1]
        outputStream.write(dimensions.toByteArray())
        val len = 20 - dimensions.length
        val buff = ByteArray(len)
        for (i in 0 until len) {
            buff[i] = ' '.code.toByte()
        }
        outputStream.write(buff)

        //3、追加视频大小（附加20位）
        val sizeStr = "LIVE_$videoSize"
        outputStream.write(sizeStr.toByteArray())
        val len2 = 20 - sizeStr.length
        val buff2 = ByteArray(len2)
        for (i in 0 until len2) {
            buff2[i] = ' '.code.toByte()
        }
        outputStream.write(buff2)

        outputStream.close()

        // The absolute path is what convertVideo passes to the media scan.
        return outputFile.absolutePath
    }


    //提取视频中间帧
    private fun extractMiddleFrame(videoPath: String): String {
        // The finally block releases the retriever on success, on failure and on the early return.
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(videoPath)
            // 32: 视频帧数
            val frameCount = mmr.extractMetadata(32)
            // Missing or non-numeric metadata throws here; the catch below turns that into the
            // empty-path result.
            val totalFrames = frameCount!!.toInt()
            // Integer division picks the middle index, for example 90 frames gives index 45 and 91
            // frames also gives 45.
            val targetFrame = totalFrames / 2
            val frame: Bitmap? = mmr.getFrameAtIndex(targetFrame)

            // A frame that fails this check falls through to the empty return with nothing saved.
            if (BitmapUtil.isValid(frame)) {
                val targetImagePath =
                    (AppDirectories.getInstance().imagesDir + File.separator + "target_frame_"
                            + System.currentTimeMillis() + ".jpg")

                BitmapUtil.save(frame, "jpg", targetImagePath)
                BitmapUtil.recycle(frame)

                return targetImagePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }

        return ""
    }
}
