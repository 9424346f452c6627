/*
 * Reports total device RAM from ActivityManager.MemoryInfo.totalMem, either in bytes or converted
 * to gibibytes.
 */
package app.util4;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    public static float getTotalMemoryGb(Context context){

        long totalMemoryByte = 0L;
        try {
            totalMemoryByte = getTotalMemory(context);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Divides by 1024³, e.g. 8589934592 bytes gives 8.0. Any failure above leaves the byte
        // count at 0, so the result is 0.0.
        float totalMemoryGbFloat =  totalMemoryByte / (1024f * 1024f * 1024f);
        return totalMemoryGbFloat;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        // If no ActivityManager is returned, the fresh MemoryInfo is read unfilled and totalMem is
        // its default of 0.
        if( am != null) {
            am.getMemoryInfo(mi);
        }
        return  mi.totalMem;
    }

}
