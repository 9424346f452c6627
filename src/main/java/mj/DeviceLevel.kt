package mj

import android.app.ActivityManager
import android.content.Context
import com.dranonix.art.generator.App

/**
 * A rough performance rank of the device for analytics: -1 unknown, 0 below four cores, 1 four
 * cores, 2 six or more cores, 3 eight or more cores with at least 6 GB, 4 eight or more cores with
 * at least 8 GB. Memory is reported in GB.
 */
object DeviceLevel {

    @JvmStatic
    fun getMemorySize(): Float {
        val manager = App.appContext?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0f
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.totalMem / (1024f * 1024f * 1024f)
    }

    @JvmStatic
    fun getLevel(): Int {
        val cores = Runtime.getRuntime().availableProcessors()
        if (cores <= 0) return -1
        val memory = getMemorySize()
        return when {
            cores >= 8 && memory >= 8f -> 4
            cores >= 8 && memory >= 6f -> 3
            cores >= 6 -> 2
            cores >= 4 -> 1
            else -> 0
        }
    }
}
