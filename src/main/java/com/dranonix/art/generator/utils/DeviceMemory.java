/*
 * Reports total RAM in whole decimal gigabytes, querying the activity service once and caching the
 * rounded result in a static field.
 */
package com.dranonix.art.generator.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.dranonix.art.generator.App;

public class DeviceMemory {

    private static int totalMemoryGb;

    public static int getTotalMemoryGb() {
        if (totalMemoryGb > 0) {
            return totalMemoryGb;
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) App.appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            // Divides by 1000 three times and rounds, so 7,800,000,000 bytes gives 8. A result of
            // 0 is not cached, so the query repeats on the next call.
            totalMemoryGb = Math.round(memoryInfo.totalMem * 1f / 1000 / 1000 / 1000);

            return totalMemoryGb;
        }
    }

}
