/*
 * Builds a list of AI filter display beans from filters held by the shared ArtworkViewModel2, each
 * paired with the artwork found for its template id. loadFilters has to run before
 * buildFilterBeans: it appends filters by type and looks up artworks only for the newly added
 * ones, so the two private lists stay index-aligned. buildFilterBeans skips filters with no
 * artwork, marks the one whose template id equals selectId, and sorts by artwork sort value for
 * types 0 and 1. The companion holds that comparator and a check of a template id against the view
 * model's filter list.
 */
package calriren

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkAiFilter
import com.dranonix.art.generator.vm.ArtworkViewModel2
import java.io.File

class CalriRenList {
    /**
     * Stays -1 until loadFilters runs; only 0 and 1 turn on sorting in buildFilterBeans.
     */
    private var filterType: Int = -1
    /**
     * Indexed like filters; a null entry means no artwork was found for that filter's template id.
     */
    private val artworks: MutableList<Artwork?> = arrayListOf()
    private val filters: MutableList<ArtworkAiFilter> = arrayListOf()

    fun buildFilterBeans(selectId: String, isUseFirst: Boolean = false): List<ArtworkAiFilterBean> {
        val beans: MutableList<ArtworkAiFilterBean> = java.util.ArrayList()
        for (i in filters.indices) {
            // A filter with no matching artwork yields no bean at all.
            if (artworks[i] == null) {
                continue
            }
            val item =
                ArtworkAiFilterBean(
                    filters[i].templateId,
                    filters[i].thumb,
                    artworks[i],
                    artworks[i]?.needShowVipIcon() ?: false,
                    selectId == filters[i].templateId
                )
            beans.add(item)
        }
        // Any other type keeps the beans in load order.
        if (filterType == 0 || filterType == 1) {
            if (beans.size > 1) {
                beans.sortWith(ArtworkSortComparator())
            }
        }
        // The recursive call uses the default isUseFirst = false, so it recurses only once; for
        // beans A (sort 5) and B (sort 9), sorting gives B, A, and the rebuild marks B selected.
        if (isUseFirst && beans.isNotEmpty()) {
            return buildFilterBeans(beans[0].getTemplateId2())
        }
        return beans
    }

    data class ArtworkAiFilterBean(
        private val templateId: String = "",
        private val thumb: String = "",
        private val artwork: Artwork? = null,
        private val showVipIcon: Boolean = false,
        private val isSelect: Boolean = false
    ) {
        fun getArtwork(): Artwork? {
            return artwork
        }

        fun isShowVipIcon(): Boolean {
            return showVipIcon
        }

        fun getTemplateId2(): String {
            return templateId
        }

        /**
         * Derived from thumb or artwork, so it is kept out of Jackson serialization.
         */
        @JsonIgnore
        fun getThumbUrl(): String {
            // With thumb "x.png" this asks ServerConfig for the path thumbnail/ai_filter/x.png;
            // with no thumb it falls back to the artwork's URL, else an empty string.
            if (!TextUtils.isEmpty(this.thumb)) {
                return ServerConfig.getApiUrl("thumbnail" + File.separator + "ai_filter" + File.separator + this.thumb)
            }
            return if (this.artwork != null) this.artwork.getThumbUrl() else ""
        }

        fun isSelected(): Boolean {
            return isSelect
        }
    }

    suspend fun loadFilters(
        filterType: Int,
    ) {
        this.filterType = filterType
        // Other type values add nothing but are still stored in filterType.
        when (filterType) {
            0 -> filters.addAll(ArtworkViewModel2.getInstance().getAiFilters())
            1 -> filters.addAll(ArtworkViewModel2.getInstance().loadAiFilters())
        }

        if (filters.isNotEmpty()) {
            // Starting at artworks.size looks up only filters appended by this call: after 3
            // earlier filters and 2 new ones, only indices 3 and 4 are fetched.
            for (filter in filters.subList(artworks.size, filters.size)) {
                val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(filter.templateId)
                artworks.add(artwork)
            }
        }
    }

    companion object {
        // Orders beans by their artwork's sort value, highest first
        class ArtworkSortComparator : Comparator<ArtworkAiFilterBean> {
            override fun compare(o1: ArtworkAiFilterBean, o2: ArtworkAiFilterBean): Int {
                // Arguments are swapped for descending order; a missing artwork counts as sort
                // value 0.
                return compareValues(o2.getArtwork()?.sortValue ?: 0, o1.getArtwork()?.sortValue ?: 0)
            }
        }

        @JvmStatic
        fun containsTemplate(templateId: String?): Boolean {
            if (templateId == null) {
                return false
            }
            // Reads the view model's current filter list, not this instance's filters; a null list
            // gives false.
            val ids = ArtworkViewModel2.getInstance().getAiFilters()
            ids?.let {
                for (artworkAiFilter in ids) {
                    if (artworkAiFilter.templateId == templateId) {
                        return true
                    }
                }
            }

            return false
        }
    }
}
