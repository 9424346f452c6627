/*
 * Groups immutable state records for the dream edit screen as data classes nested in a companion
 * object. Data holds the initial data and a liveness flag and can produce a DreamEditUIState. The
 * other records describe the prompt and aspect choices. Every field has a default, so each record
 * can be built with no arguments.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit

import android.graphics.Point
import com.dranonix.art.generator.bean.RandomPrompt
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem

class DreamEditData {
    companion object {
        data class Data(
            val initialData: InitialData? = null,
            val isAlive: Boolean = false,
        ) {
            /**
             * Copies only isAlive; initialData does not reach the UI state.
             */
            fun genUIState(): DreamEditUIState {
                return DreamEditUIState(
                    isAlive = isAlive
                )
            }
        }

        data class BaseUIState(
            val isAlive: Boolean = false,
        )

        data class InitialData(
            val useLineArtPrompt: Boolean = false,
            val artwork: Artwork? = null,
        )

        /**
         * PromptData() is an unselected prompt with no text, no highlight keys and no random
         * prompt item.
         */
        data class PromptData(
            val prompt: String? = null,
            val selected: Boolean = false,
            val highlightKeys: List<Point> = emptyList(),
            val curDreamPromptItem: RandomPrompt? = null,
            val initUseRandomPrompt: Boolean = false,
        )

        /**
         * The selected code defaults to 4 even while aspectItemList is null, so a selection exists
         * before any items are set.
         */
        data class AspectData(
            val aspectItemList: List<DreamCanvasItem>? = null,
            val selectedAspectTypeCode: Int = 4,
        )
    }
}
