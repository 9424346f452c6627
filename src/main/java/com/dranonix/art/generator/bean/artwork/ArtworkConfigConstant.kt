/*
 * Holds artwork group ids as compile-time constants, reachable without an instance.
 */
package com.dranonix.art.generator.bean.artwork

class ArtworkConfigConstant {

    companion object{
        // 室内设计
        const val ARTWORK_GROUP_ID_INTERIOR_DESIGN = "AI Interior Design"

        // 艺术摄影
        const val ARTWORK_GROUP_ID_ART_PHOTOGRAPHY = "Art Phtotography"
    }
}
