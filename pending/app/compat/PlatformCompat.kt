package app.compat

import compatapi34.Api34Compat
import compatbase.BaseCompat
import compatcore.Compat

/**
 * Android 平台特定的兼容性实现。
 *
 * 这个类继承自 [BaseCompat]，根据设备的版本选择合适的实现。
 */
open class PlatformCompat : BaseCompat() {

    /**
     * 创建适合当前 Android 版本的兼容性实现。
     *
     * 如果设备版本大于等于 34 (对应 Android 14)，或无法获取版本号，
     * 则使用 [Api34Compat]。否则，使用默认实现。
     *
     * @return 返回适合当前 Android 版本的 [Compat] 实例。
     */
    override fun createCompat(): Compat =
        // 检查设备是否支持 (设备低于 API 34)
        if (!SdkVersion.isAtLeast(34)) {
            // Below API 34 the base implementation is used; an unknown version takes the API 34
            // branch.
            super.createCompat()
        } else {
            Api34Compat()
        }

    /**
     * 一个内部类，用于检查当前 Android 版本的属性。
     */
    private class SdkVersion {
        companion object {
            /**
             * 当前设备的 SDK 版本号，如 [Build.VERSION.SDK_INT]。
             *
             * 如果无法获取 SDK_INT，则返回 null。
             */
            val sdkInt: Int? =
                try {
                    // Read by reflection inside try so the lookup works where the Android class is
                    // absent, such as plain JVM runs.
                    val version = Class.forName("android.os.Build\$VERSION")
                    version.getField("SDK_INT").get(null) as Int?
                } catch (e: Throwable) {
                    // Any failure, and any non-positive value, leaves sdkInt null, which isAtLeast
                    // treats as new enough.
                    null
                }.takeIf { it != null && it > 0 }

            /**
             * 检查当前设备的版本是否大于或等于给定的版本号。
             *
             * @param version 用于比较的 SDK 版本号。
             * @return 如果当前设备的版本大于或等于指定的版本，或版本未知，返回 true，否则返回 false。
             */
            fun isAtLeast(version: Int): Boolean = sdkInt == null || sdkInt >= version
        }
    }
}
