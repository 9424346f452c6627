/*
 * Holds one control-mode configuration entry: image file names for the album thumbnail and for the
 * real, generated and reference images, plus a localized title, demo flags and ratios. The
 * companion helpers turn each stored name into either a local path under filesDir/thumbnail/sketch
 * or a server URL, and both return an empty string for an empty name. getId maps several editor
 * and draft-upload ids onto EDITOR and UPLOAD_IMAGE, and the type checks compare against that
 * mapped id. Jackson skips the derived getters because they carry @JsonIgnore.
 */
package com.dranonix.art.generator.bean.config

import android.text.TextUtils

import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

import java.io.File
import java.io.Serializable

class ControlModeItem(
    private var id: String? = null,

    private var albumThumbnail: String? = null,

    private var imageReal: String? = null,

    private var imageGenerate: String? = null,

    private var imageReference: String? = null,

    val generationResultList: List<ControlModeGenerationItem>? = null,

    private var title: LocalizedName? = null,

    private var demo: Boolean = true,
    val needVip: Boolean = false,

    val thumbRatio: Float = 1f,

    val previewRatio: Float = 1f,

    var demoType: String = DEMO_TYPE_DOODLE,

    val configName: String? = null) : Serializable {

    // Editor and draft-upload ids collapse onto the generic editor / upload ids
    fun getId(): String? {
        // Example: DRAW_LINEART yields EDITOR and UPLOAD_DRAFT yields UPLOAD_IMAGE, while any
        // other id, including null, is returned unchanged. setId keeps the raw value, so getId can
        // differ from what was set.
        when (id) {
            ID_DOODLE_EDITOR, ID_LINEART_EDITOR, ID_POSE_EDITOR -> return ID_EDITOR
            ID_LINEART_UPLOAD_IMAGE -> return ID_UPLOAD_IMAGE
        }
        return id
    }

    fun setId(id: String?) {
        this.id = id
    }

    /**
     * Fallback name that getImageReferenceName uses when imageReference is null or empty. It is
     * not a constructor parameter.
     */
    var imageDemoReference: String? = null

    // region album

    fun getAlbumThumbnail(): String? {
        return albumThumbnail
    }

    fun setAlbumThumbnail(albumThumbnail: String?) {
        this.albumThumbnail = albumThumbnail
    }

    @JsonIgnore
    fun getAlbumThumbnailLocalPath(): String {
        return getLocalPath(albumThumbnail)
    }

    @JsonIgnore
    fun getAlbumThumbnailUrl(): String {
        return getUrl(albumThumbnail)
    }

    // endregion


    // region generate

    fun getImageReal(): String? {
        return imageReal
    }

    fun setImageReal(imageReal: String?) {
        this.imageReal = imageReal
    }

    @JsonIgnore
    fun getImageRealLocalPath(): String {
        return getLocalPath(imageReal)
    }

    @JsonIgnore
    fun getImageRealUrl(): String {
        return getUrl(imageReal)
    }

    fun getImageGenerate(): String? {
        return imageGenerate
    }

    fun setImageGenerate(imageGenerate: String?) {
        this.imageGenerate = imageGenerate
    }

    @JsonIgnore
    fun getImageGenerateLocalPath(): String {
        return getLocalPath(imageGenerate)
    }

    @JsonIgnore
    fun getImageGenerateUrl(): String {
        return getUrl(imageGenerate)
    }

    // endregion

    // region upload
    fun getImageReference(): String? {
        return imageReference
    }

    fun setImageReference(imageReference: String?) {
        this.imageReference = imageReference
    }

    @JsonIgnore
    fun getImageReferenceLocalPath(): String {
        // Uses the resolved name, so the path points at the demo reference when no reference of
        // the item's own is set.
        return getLocalPath(getImageReferenceName())
    }

    @JsonIgnore
    fun getImageReferenceName(): String? {
        // TextUtils.isEmpty treats null and "" alike. For example, imageReference "" with
        // imageDemoReference "a.png" yields "a.png".
        return if (!TextUtils.isEmpty(imageReference)) {
            imageReference
        } else imageDemoReference
    }

    @JsonIgnore
    fun setImageReferenceName(imageReferenceName: String?) {
        // Writes only imageReference. imageDemoReference stays in place as the fallback.
        imageReference = imageReferenceName
    }

    @JsonIgnore
    fun getImageReferenceUrl(): String {
        return getUrl(getImageReferenceName())
    }
    // endregion


    // region title

    @JsonIgnore
    fun getDisplayTitle(): String {
        // Looks the name up with the multi_language_key resource, unlike the language_key that
        // ControlModeGenerationItem uses. Returns an empty string when no title is set.
        return if (title != null && App.appContext != null) title!!.getName(
            App.appContext.getString(R.string.multi_language_key)
        ) else ""
    }

    fun getTitle(): LocalizedName? {
        return title
    }

    fun setTitle(title: LocalizedName?) {
        this.title = title
    }

    // endregion


    fun getDemo(): Boolean {
        return demo
    }

    fun setDemo(demo: Boolean) {
        this.demo = demo
    }

    /**
     * Exact comparison with Lineart, so the default Doodle and every other demoType count as not
     * lineart.
     */
    @get:JsonIgnore
    val isNotLineartDemo: Boolean
        get() = DEMO_TYPE_LINEART != demoType

    /**
     * Goes through getId, so DRAW_DOODLE, DRAW_LINEART and UPLOAD_POSE items also count as
     * editors.
     */
    @get:JsonIgnore
    val isEditorItem: Boolean
        get() = ID_EDITOR == getId()

    /**
     * True for both UPLOAD_IMAGE and UPLOAD_DRAFT items because of the mapping in getId.
     */
    @get:JsonIgnore
    val isUploadImageItem: Boolean
        get() = ID_UPLOAD_IMAGE == getId()

    @JsonIgnore
    fun getUploadImageLocalPath(): String {
        // Upload image paths are the reference paths, so the demo fallback applies here too.
        return getImageReferenceLocalPath()
    }

    @JsonIgnore
    fun getUploadImageUrl(): String {
        return getImageReferenceUrl()
    }

    companion object {
        private const val ID_UPLOAD_IMAGE = "UPLOAD_IMAGE"
        private const val ID_DOODLE_EDITOR = "DRAW_DOODLE"
        private const val ID_POSE_EDITOR = "UPLOAD_POSE"
        private const val ID_LINEART_UPLOAD_IMAGE = "UPLOAD_DRAFT"
        private const val ID_EDITOR = "EDITOR"

        /**
         * Public upload type codes, with UPLOAD_NONE_TYPE as -1.
         */
        const val UPLOAD_IMAGE_TYPE = 0
        const val UPLOAD_ALBUM_DEMO_TYPE = 1
        const val UPLOAD_PRESET_DEMO_TYPE = 2
        const val UPLOAD_DRAW_TYPE = 3

        const val UPLOAD_NONE_TYPE = -1

        private const val DEMO_TYPE_ANIME = "Anime"
        private const val DEMO_TYPE_DOODLE = "Doodle"
        private const val DEMO_TYPE_POSTURE = "Posture"
        private const val DEMO_TYPE_REALISM = "Realism"
        private const val DEMO_TYPE_LINEART = "Lineart"
        private const val ID_LINEART_EDITOR = "DRAW_LINEART"

        private fun getLocalPath(path: String?): String {
            // Null or empty names give "" rather than a bare directory path.
            if (TextUtils.isEmpty(path)) {
                return ""
            }
            // Example: x.png gives <filesDir>/thumbnail/sketch/x.png, the same relative path
            // getUrl requests from the server.
            return App.appContext.filesDir
                .toString() + File.separator + "thumbnail" + File.separator + "sketch" + File.separator + path
        }

        private fun getUrl(path: String?): String {
            return if (TextUtils.isEmpty(path)) "" else ServerConfig.getUseFileUrl("thumbnail/sketch/$path")
        }
    }
}
