package app.attrs

import android.content.pm.PackageManager
import com.dranonix.art.generator.App

/**
 * The store channel the package was built for, from the manifest's "CHANNEL" meta-data; builds
 * without it are the default channel.
 */
object BuildChannel {
    const val DEFAULT = "default"

    @JvmStatic
    val current: String by lazy {
        try {
            val context = App.appContext
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.getString("CHANNEL") ?: DEFAULT
        } catch (e: Exception) {
            DEFAULT
        }
    }
}
