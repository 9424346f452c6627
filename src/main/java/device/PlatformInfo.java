/*
 * Reads device details from system properties and from the ActivityManager's configuration info,
 * substituting defaults where values are absent.
 */
package device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.util4.ShellUtils;

/**
 * 关于设备或系统的各种信息
 */
public class PlatformInfo {

    public static String getMarketName() {
        // Build.MODEL is passed as the default value for the market-name property.
        return ShellUtils.getSystemProperty("ro.product.marketname", Build.MODEL);
    }

    public static String getGlVersion(Context context) {
        int glEsVersionCode = getGlEsVersionCode(context);
        // Example: code 0x30002 gives major 3 and minor 2, so the result is "3.2".
        return extractMajor(glEsVersionCode) + "." + extractMinor(glEsVersionCode);
    }

    private static int extractMajor(int versionCode) {
        return (versionCode & 0xffff0000) >> 16;
    }

    private static int extractMinor(int versionCode) {
        return (versionCode & 0x0000ffff);
    }

    public static String getPlatform() {
        return ShellUtils.getSystemProperty("ro.board.platform", "Null");
    }

    public static int getGlEsVersionCode(Context context) {
        int reqGlEsVersion = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
            .getDeviceConfigurationInfo().reqGlEsVersion;
        // A zero report is treated as OpenGL ES 1.0, so getGlVersion returns "1.0" rather than
        // "0.0".
        if (reqGlEsVersion == 0) {
            reqGlEsVersion = 0x10000;
        }
        return reqGlEsVersion;
    }

}
