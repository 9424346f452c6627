/*
 * Builds the artwork group lists and single-category artwork lists from the groups held by
 * ArtworkViewModel2, and compares home banner lists. getGroupsForPage copies one mode's groups,
 * then reorders and prunes the copy. getArtworksByType picks one group by category id, sorts it
 * through getSortedArtworks, then filters and caps it.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkGroup
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.vm.ArtworkViewModel2

object ArtworkListHelper {


    @JvmStatic
    fun getGroupsForPage(isImg2ImgPage: Boolean): List<ArtworkGroup.Group> {
        val originalGroups = if (isImg2ImgPage) {
            ArtworkViewModel2.getInstance().imgToImgGroups
        } else {
            ArtworkViewModel2.getInstance().textToImgGroups
        }
        // Works on a copy, so the view model's list keeps its order; a null source gives an empty
        // list.
        val groups = originalGroups?.toMutableList() ?: mutableListOf()

        // The swap runs before any removal, so it acts on source order: [A, B, C, D] becomes [A,
        // C, B, D].
        if (
            PromoWindow.getInstance().isInPromoWindow
            && groups.size > 2
        ){
            val g2 = groups[1]
            val g3 = groups[2]
            val tmp = g2
            groups[1] = g3
            groups[2] = tmp
        }

        if (!GrayscaleFeature.FLUX_1.judge()) {
            // Only the first group with that category id is removed.
            val fluxIndex = groups.indexOfFirst { it.categoryId == "Flux" }
            if (fluxIndex != -1) {
                groups.removeAt(fluxIndex)
            }
        }

        groups.removeAll { it.artworks.isNullOrEmpty() }
        return groups
    }

    @JvmStatic
    fun getArtworksByType(type: String): List<Artwork> {
        val artworks = mutableListOf<Artwork>()

        val groups = if ("All Text2Img" == type) {
            ArtworkViewModel2.getInstance().textToImgGroups
        } else {
            ArtworkViewModel2.getInstance().imgToImgGroups
        }

        var groupIndex = 0

        // When no category matches, groupIndex ends equal to groups.size, so the size check below
        // adds nothing and the result is empty.
        for (category in groups) {
            if (category.categoryId == type) {
                break
            } else {
                groupIndex++
            }
        }

        if (groups.size > groupIndex) {
            artworks.addAll(getSortedArtworks(groups[groupIndex]))
        }

        // Filtering comes after sorting, so up to 20 qualifying artworks are returned, highest
        // sortValue first.
        return artworks.filter { it.imageAspectType == 4 }.take(20)
    }

    private fun getSortedArtworks(group: ArtworkGroup.Group?): MutableList<Artwork> {
        val temp = mutableListOf<Artwork>()
        if (group != null && group.artworks != null) {
            temp.addAll(group.artworks)
            // Orders from highest to lowest sortValue; equal values keep their source order
            // because the sort is stable.
            temp.sortWith { o1, o2 ->
                when {
                    o1.sortValue < o2.sortValue -> 1
                    o1.sortValue == o2.sortValue -> 0
                    else -> -1
                }
            }
        }
        return temp
    }

    @JvmStatic
    fun isSameBanners(
        list1: MutableList<ArtworkHomeBanner>,
        list2: MutableList<ArtworkHomeBanner>
    ): Boolean {
        if (list1.size != list2.size) return false
        // Entries are compared pairwise by position and only on function and templateId, so the
        // same banners in another order count as different.
        for ((old, new) in list1.zip(list2)) {
            if (old.function != new.function || old.templateId != new.templateId) return false
        }
        return true
    }

}
