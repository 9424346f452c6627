/*
 * Resolves dream style items from DreamStyleViewModel4. findStyles maps requested ids to the items
 * that the current dispatch allows for one mode. findRelatedStyles gathers items that share a
 * style's English prompt and image name. Flux handling goes through isFluxStyle, which combines a
 * fixed id, the config flag and the FLUX_1 grayscale gate; null live data values give empty
 * results.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.vm.DreamStyleViewModel4

class DreamStyleHelper {

    companion object DreamStyleFinder {

        fun findStyles(isImg2Img: Boolean, styleIds: List<String>): List<DreamStyleItem> {

            val result = mutableListOf<DreamStyleItem>()

            val dreamStyleDispatch = DreamStyleViewModel4.getInstance().dispatch.value
            // Union of style ids from every dispatch entry for the chosen mode; it stays empty
            // when the dispatch or that mode's list is null, which empties the whole result.
            val dispatchStyles = mutableListOf<String>()
            if (isImg2Img) {
                if (dreamStyleDispatch != null && dreamStyleDispatch.img2img != null) {
                    for (dispatchItem in dreamStyleDispatch.img2img) {
                        dispatchStyles.addAll(dispatchItem.styles)
                    }
                }
            } else {
                if (dreamStyleDispatch != null && dreamStyleDispatch.text2img != null) {
                    for (dispatchItem in dreamStyleDispatch.text2img) {
                        dispatchStyles.addAll(dispatchItem.styles)
                    }
                }
            }

            // Keeps the requested ids that the dispatch allows, in request order and with
            // duplicates: styleIds [b, a, z] with dispatch ids {a, b} gives [b, a].
            val validList = mutableListOf<String>()
            for (e in styleIds) {
                if (dispatchStyles.contains(e)) {
                    validList.add(e)
                }
            }

            val styles = DreamStyleViewModel4.getInstance().styleItemsById.value

            val filterItems = mutableListOf<DreamStyleItem>()
            if (styles != null) {
                for (entry in styles) {
                    if (validList.contains(entry.value.stylesId)) {
                        filterItems.add(entry.value)
                    }
                }
            }

            // Re-sorts the matched items to follow validList, so the caller's order wins; a
            // repeated id, or several items sharing one stylesId, gives repeated entries.
            for (style in validList) {
                for (item in filterItems) {
                    if (item.stylesId == style) {
                        result.add(item)
                    }
                }
            }
            return result
        }


        /**
         * 找出和给定 dreamStyleItem 相关的所有风格（包括自身）
         * 注意 flux相关的，包括自身，都会被去掉
         *
         * @param dreamStyleItem 给定的样式
         * @return 相关风格的列表
         */
        @JvmStatic
        fun findRelatedStyles(dreamStyleItem: DreamStyleItem?): List<DreamStyleItem> {
            val result = mutableListOf<DreamStyleItem>()
            if (dreamStyleItem == null) return result
            // The given item comes first, then each other item judged the same style, before the
            // Flux filter drops any of them.
            result.add(dreamStyleItem)
            DreamStyleViewModel4.getInstance().styleItemsById.value?.let { styleMap ->
                for (entry in styleMap.entries) {
                    if (entry.value.stylesId != dreamStyleItem.stylesId && isSameStyle(
                            entry.value,
                            dreamStyleItem
                        )
                    ) {
                        result.add(entry.value)
                    }
                }
            }

            val filterList = mutableListOf<DreamStyleItem>()
            for (item in result) {
                if (isFluxStyle(item.stylesId)) {
                    continue // 跳过 Flux 风格
                }
                filterList.add(item)
            }
            return filterList
        }

        /**
         * 判断两个 DreamStyleItem 是否是同一个风格（基于提示词和图片名称）
         */
        private fun isSameStyle(item1: DreamStyleItem, item2: DreamStyleItem): Boolean {
            // Two items that both lack an "en" prompt compare equal here when their image names
            // match.
            val prompt1 = item1.prompt["en"]
            val prompt2 = item2.prompt["en"]
            return prompt1 == prompt2 && item1.imageName == item2.imageName
        }

        @JvmStatic
        fun getStrengthLevels(): FloatArray {
            // A new array of five ascending values is built on each call.
            return floatArrayOf(0.3f, 0.4f, 0.5f, 0.6f, 1.0f)
        }

        fun isFluxStyle(styleId: String?): Boolean {
            // The fixed id counts as Flux whatever the gate says; any other id counts only when
            // its config item reports Flux and FLUX_1 is off, and an id that findStyleItem cannot
            // resolve gives false.
            return (styleId == "sdxl_photography_default"
                    || (ConfigManager2.getInstance().findStyleItem(styleId)?.isFluxStyle() == true
                    && (!GrayscaleFeature.FLUX_1.judge())))
        }
    }
}
