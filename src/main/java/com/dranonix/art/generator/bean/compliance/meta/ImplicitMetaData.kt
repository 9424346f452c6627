package com.dranonix.art.generator.bean.compliance.meta

import app.media.MediaSaver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 隐式元数据
 */
data class ImplicitMetaData(

    //任务开始时间戳
    private val taskStartTimeStamp: Long,
    //任务 id
    val taskId: String?,
    //隐式元数据配置项
    val implicitMetaConfigMes: ImplicitMetaMesItem?,
) : MediaSaver.ExtraData {
    //app 名称
    val appName: String = "Alvibex"

    //任务开始时间的字符格式
    val taskStartTimeStr: String = synchronized(dateFormatter) { dateFormatter.format(Date(taskStartTimeStamp)) }

    /**
     * Built once and shared by every instance. It reads the device's default locale and time zone
     * when the companion is first used, so later locale changes do not affect it.
     */
    companion object {
        // Formatter for the task start time
        private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }

}
