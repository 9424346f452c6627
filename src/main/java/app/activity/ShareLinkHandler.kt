package app.activity

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.dranonix.art.generator.helper.ArtworkOpener
import com.dranonix.art.generator.vm.ArtworkViewModel2
import java.lang.ref.WeakReference

/**
 * Opens a shared template link the app was started with: a view intent whose uri carries a
 * "templateId" (or "artworkId") query parameter opens that template once the artwork config knows
 * it. Each link is handled once.
 */
class ShareLinkHandler private constructor() {
    private var host: WeakReference<Activity>? = null
    private var handledLink: String? = null

    fun register(activity: Activity) {
        host = WeakReference(activity)
    }

    fun check(activity: Activity) {
        if (host?.get() !== activity) register(activity)
        val uri: Uri = activity.intent?.data ?: return
        val link = uri.toString()
        if (link == handledLink) return
        val templateId = uri.getQueryParameter("templateId") ?: uri.getQueryParameter("artworkId")
        if (TextUtils.isEmpty(templateId)) return
        val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId) ?: return
        handledLink = link
        ArtworkOpener.openArtwork(activity, artwork)
    }

    companion object {
        private val instance = ShareLinkHandler()

        @JvmStatic
        fun getInstance(): ShareLinkHandler = instance
    }
}
