/*
 * Orders artworks by sortValue from largest to smallest, because compareValues gets o2 before o1;
 * for example, 5 sorts ahead of 3.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.artwork.Artwork

/**
 * 按 sortValue 排序（倒序）的比较器：sortValue 大的排在前面。
 */
class ArtworkSortComparator : Comparator<Artwork> {
    override fun compare(
        o1: Artwork,
        o2: Artwork
    ): Int {
        return compareValues(o2.sortValue, o1.sortValue)
    }
}
