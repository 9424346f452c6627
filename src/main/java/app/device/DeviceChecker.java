/*
 * Lazily created singleton that answers device-identity checks from android.os.Build. One check
 * matches the Samsung manufacturer and the other matches one Huawei model. Every comparison
 * ignores case.
 */
package app.device;

import android.os.Build;

public class DeviceChecker {

    private static DeviceChecker instance;

    public static DeviceChecker getInstance() {
        if (instance == null) {
            synchronized (DeviceChecker.class) {
                if (instance == null) {
                    instance = new DeviceChecker();
                }
            }
        }
        return instance;
    }

    public final boolean isSamsung() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isHuaweiIne() {
        // Both the model and the manufacturer must match, so an INE-AL00 model reported under
        // another maker returns false.
        if ("INE-AL00".equalsIgnoreCase(Build.MODEL) &&
                "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

}
