package com.dranonix.art.generator.helper

import android.text.TextUtils
import app.files.KvStore
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate
import com.dranonix.art.generator.vm.ArtworkViewModel2

/**
 * The "new templates" announcement of the artwork config (ArtworkViewModel2.artworkUpdate): shown
 * once per announcement version. The clay update is the announcement that carries the clay
 * image-to-image templates page ([CLAY_TAG]).
 */
object ArtworkUpdateHelper {
    const val CLAY_TAG = "img2img_template_380"
    private const val KEY_SHOWN_VERSION = "artwork_update_shown_version"

    private fun current(): ArtworkUpdate? {
        val update = ArtworkViewModel2.getInstance().artworkUpdate.value ?: return null
        return if (update.pages.isNullOrEmpty()) null else update
    }

    private fun versionOf(update: ArtworkUpdate): String =
        if (TextUtils.isEmpty(update.version)) update.id.toString() else update.version

    /** An announcement with pages whose version has not been shown yet. */
    @JvmStatic
    fun hasNewArtworks(): Boolean {
        val update = current() ?: return false
        return versionOf(update) != KvStore.getInstance().getString(KEY_SHOWN_VERSION, "")
    }

    @JvmStatic
    fun needShowUpdate(): Boolean = hasNewArtworks()

    /** The tag of the announcement's first page, "" without one. */
    @JvmStatic
    fun getUpdateTag(): String = current()?.pages?.firstOrNull { it != null && !TextUtils.isEmpty(it.tag) }?.tag ?: ""

    @JvmStatic
    fun isClayUpdate(): Boolean = current()?.pages?.any { it != null && CLAY_TAG == it.tag } == true

    @JvmStatic
    fun markShown() {
        val update = current() ?: return
        KvStore.getInstance().putString(KEY_SHOWN_VERSION, versionOf(update))
    }
}
