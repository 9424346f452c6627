/*
 * Keeps two ordered lists of favorite artwork template ids in KvStore as JSON, one for image-based
 * artworks and one for text-to-image, choosing the list for an artwork with isI2iArtwork. Every
 * read decodes fresh from storage, and every change builds a new list, writes it back, then sets
 * refreshFavoriteStateEvent and ArtworkViewModel2's notifyEvent to true. The favorite artwork
 * lists map stored ids back to Artwork objects through ArtworkViewModel2. LiveData.setValue must
 * run on the main thread, so changes must be made there.
 */
package com.dranonix.art.generator.manager

import androidx.lifecycle.MutableLiveData
import app.files.KvStore
import callback.ResultCallback
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.JsonUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2

/**
 * INS is the shared instance; apart from the event, all state lives in KvStore rather than in
 * fields.
 */
enum class ArtworkFavoriteManager {
    INS;
    companion object {
        const val T2I_ARTWORK_FAVORITE_KEY = "t2i_artwork_favorite_key"
        const val I2I_ARTWORK_FAVORITE_KEY = "i2i_artwork_favorite_key"
        
        @JvmStatic
        fun isI2iArtwork(artwork : Artwork) : Boolean {
            // Any one of these five flags sends an artwork to the image-based list; all others go
            // to the text-to-image list.
            return (artwork.isImage2ImageArtwork
                    || artwork.isAiProfileArtwork
                    || artwork.isAiQrCodeArtwork
                    || artwork.isMvTemplate
                    || artwork.isAiHairArtwork)
        }
    }

    /**
     * Starts false; each save sets it true, so observers get a signal after every write.
     */
    val refreshFavoriteStateEvent = MutableLiveData<Boolean>(false)

    private fun addFavorite(artwork: Artwork) {
        val serviceId = artwork.templateId
        val isI2i = isI2iArtwork(artwork)
        val oldFavorites = if (isI2i) i2iFavorites else t2iFavorites
        val newFavorites: MutableList<String> = ArrayList(oldFavorites)
        // New ids go to index 0, so lists are newest first, e.g. [b, a] plus c becomes [c, b, a];
        // no duplicate check here, and changeArtworkFavorite only calls this when the id is
        // absent.
        newFavorites.add(0, serviceId)
        if (isI2i) {
            saveI2iFavorites(newFavorites)
        } else {
            saveT2iFavorites(newFavorites)
        }
    }

    private val i2iFavorites: List<String>
        get() {
            val jsonString = KvStore.getInstance().getString(I2I_ARTWORK_FAVORITE_KEY, "")
            val list: MutableList<String>? =
                JsonUtils.fromJsonList(jsonString, String::class.java)
            // A null parse result becomes an empty list, so callers iterate without null checks.
            return list ?: ArrayList()
        }

    private val t2iFavorites: List<String>
        get() {
            val jsonString = KvStore.getInstance().getString(T2I_ARTWORK_FAVORITE_KEY, "")
            val list: MutableList<String>? =
                JsonUtils.fromJsonList(jsonString, String::class.java)
            return list ?: ArrayList()
        }

    /**
     * True for a Flux artwork while the FLUX_1 check fails; both favorite artwork lists leave such
     * artworks out.
     */
    private fun isFluxAllowed(artwork: Artwork) : Boolean {
        return artwork.isFluxArtwork && !GrayscaleFeature.FLUX_1.judge()
    }

    private fun removeFavorite(artwork: Artwork) {
        val isI2i = isI2iArtwork(artwork)
        val oldFavorites = if (isI2i) i2iFavorites else t2iFavorites
        // filterNot drops every copy of the id, not just the first.
        val newFavorites = oldFavorites.filterNot { it.equals(artwork.templateId) }
        if (isI2i) {
            saveI2iFavorites(newFavorites)
        } else {
            saveT2iFavorites(newFavorites)
        }
    }

    private fun saveI2iFavorites(newFavorites: List<String>) {
        val newFavoritesJson = JsonUtils.toJson(newFavorites)
        KvStore.getInstance().putString(I2I_ARTWORK_FAVORITE_KEY, newFavoritesJson)
        refreshFavoriteStateEvent.setValue(true)
        ArtworkViewModel2.getInstance().notifyEvent.setValue(true)
    }

    private fun saveT2iFavorites(newFavorites: List<String>) {
        val newFavoritesJson = JsonUtils.toJson(newFavorites)
        KvStore.getInstance().putString(T2I_ARTWORK_FAVORITE_KEY, newFavoritesJson)
        refreshFavoriteStateEvent.setValue(true)
        ArtworkViewModel2.getInstance().notifyEvent.setValue(true)
    }

    /**
     * Reads the matching list once to choose the direction, then reports the new state: false
     * after removal, true after adding.
     */
    fun changeArtworkFavorite(artwork: Artwork, consumer: ResultCallback<Boolean?>) {
        val oldFavorites = if (isI2iArtwork(artwork)) i2iFavorites else t2iFavorites
        val isFavorite: Boolean = oldFavorites.contains(artwork.templateId)
        if (isFavorite) {
            removeFavorite(artwork)
            consumer.accept(false)
        } else {
            addFavorite(artwork)
            consumer.accept(true)
        }
    }

    val i2iFavoriteArtworkList: List<Artwork?>
        get() {
            val artworkIdList = i2iFavorites
            val artworkList: MutableList<Artwork?> = ArrayList()
            for (artworkId in artworkIdList) {
                val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkId)
                // Ids ArtworkViewModel2 cannot resolve are skipped here but stay in storage; the
                // result keeps the stored newest-first order.
                if (artwork != null && !isFluxAllowed(artwork)) artworkList.add(artwork)
            }
            return artworkList
        }

    val t2iFavoriteArtworkList: List<Artwork?>
        get() {
            val artworkIdList = t2iFavorites
            val artworkList: MutableList<Artwork?> = ArrayList()
            for (artworkId in artworkIdList) {
                val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkId)
                if (artwork != null && !isFluxAllowed(artwork)) artworkList.add(artwork)
            }
            return artworkList
        }

    fun isFavorite(artwork: Artwork?): Boolean {
        artwork ?: return false
        val oldFavorites = if (isI2iArtwork(artwork)) i2iFavorites else t2iFavorites
        return oldFavorites.contains(artwork.templateId)
    }

    /**
     * Each id is removed from both lists whatever the artwork's kind, and both lists are
     * rewritten, so the events fire twice even when nothing changed.
     */
    fun removeArtworkFavorite(artworkList: List<Artwork>) {
        val oldI2iFavorites = i2iFavorites
        val oldT2iFavorites = t2iFavorites
        val newI2iFavorites =
            oldI2iFavorites.filterNot { id: String -> artworkList.any { it.templateId == id } }
        val newT2iFavorites =
            oldT2iFavorites.filterNot { id: String -> artworkList.any { it.templateId == id } }
        saveI2iFavorites(newI2iFavorites)
        saveT2iFavorites(newT2iFavorites)
    }
}
