/*
 * Chooses a style id from the detect params' styleMap, keyed by whether BodyNet finds a person
 * when the detection type is "body". The file variant decodes the image first and recycles it
 * afterwards.
 */
package com.dranonix.art.generator.helper.task

import android.graphics.Bitmap
import com.dranonix.art.generator.bean.task.DetectParams
import com.dranonix.art.generator.detect.body.BodyNet
import com.dranonix.art.generator.utils.BitmapUtil

object BodyStyleResolver {

    /**
     * 检测类型为 body 时按位图中是否有人取键，否则用空键，从 styleMap 中取出风格 id。
     */
    fun resolveStyle(detectParams: DetectParams?, bitmap: Bitmap?): String? {
        val personKey = if (detectParams?.detectType == "body") {
            // The key is the Boolean as text, "true" or "false"; other detection types look up the
            // empty key.
            BodyNet.hasPerson(bitmap).toString()
        } else {
            ""
        }
        return detectParams?.styleMap?.get(personKey)
    }

    /**
     * 从文件解码位图后委托给 [resolveStyle]，用完后回收位图。
     */
    fun resolveStyleFromFile(detectParams: DetectParams?, inputPath: String?): String? {
        if (inputPath == null) {
            return null
        }

        val bitmap = BodyNet.decodeFile(inputPath)
        return resolveStyle(detectParams, bitmap).also {
            BitmapUtil.recycle(bitmap)
        }
    }
}
