/*
 * Holds one process-wide TensorFlow Lite interpreter in static fields. It is created by the first
 * initInterpreter call and dropped by releaseInterpreter. Before creating it, the delegate is
 * chosen from device memory unless CPU was already set. Total memory is read through
 * ActivityManager and cached.
 */
package app.tflite;

import android.app.ActivityManager;
import android.content.Context;

import app.files.AppContext;

public class InterpreterManager {
    public static String modelPath = "model/tf/sp0.dat";
    public static TfLiteInterpreter interpreter;
    public static DelegateType delegate;

    private static long threadId = -1L;
    private static float totalMemGb;

    private static void updateDelegate() {
        // A CPU choice set beforehand is kept; anything else, including null, is replaced by the
        // result of the memory check.
        if (delegate == DelegateType.CPU) {
            return;
        }
        float gb = getTotalMemoryGb(AppContext.appContext);
        DelegateType type;
        // Memory is counted in decimal gigabytes, so a device reporting 3,000,000,000 bytes gets
        // GPU, while -1 or 0 from a failed read gets CPU.
        if (gb > 2) {
            type = DelegateType.GPU;
        } else {
            type = DelegateType.CPU;
        }
        delegate = type;
    }

    public static float getTotalMemoryGb(Context context) {
        // Values below 0.001 count as not yet read, so the lookup is repeated until it succeeds;
        // with a null context the uncached value 0 is returned.
        if (totalMemGb < 0.001 && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am == null) {
                return -1;
            } else {
                am.getMemoryInfo(mi);
                totalMemGb = mi.totalMem / 1000.0f / 1000.0f / 1000.0f;
            }
        }
        return totalMemGb;
    }

    private static String getModelPath() {
        return modelPath;
    }

    public static void initInterpreter(Context context) {
        // Later calls keep the existing interpreter, even with a different context or delegate.
        if (interpreter == null) {
            threadId = Thread.currentThread().getId();
            updateDelegate();
            interpreter = new TfLiteInterpreter(context, getModelPath(), delegate);
        }
    }

    public static void releaseInterpreter() {
        try {
            if (interpreter != null) {
                interpreter.close();
                interpreter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
