/*
 * Reads device memory and storage figures from Android system services, turning failures into
 * fixed fallback values instead of exceptions.
 */
package com.dranonix.art.generator.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dranonix.art.generator.App;

public class DeviceInfoUtils {

    public static float getTotalMemoryGb() {
        long totalMemory = 0;
        try {
            totalMemory = getTotalMemory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Divides bytes by 1,073,741,824 (1024 cubed), so 8,589,934,592 bytes gives 8.0; a failed
        // read leaves 0 and gives 0.0.
        return (float) totalMemory / (1024 * 1024 * 1024);
    }

    public static long getAvailableStorage() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() * 8;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure reading the external storage statistics reports the largest long value
        // rather than zero.
        return Long.MAX_VALUE;
    }

    public static long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without the service, the fresh MemoryInfo is never filled, so totalMem stays 0.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo.totalMem;
    }

}
