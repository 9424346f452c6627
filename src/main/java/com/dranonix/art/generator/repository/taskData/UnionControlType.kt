/*
 * Defines UnionControlType, a source-retained String annotation whose lint check limits annotated
 * strings to the nine control-type labels in its companion.
 */
package com.dranonix.art.generator.repository.taskData

import androidx.annotation.StringDef
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.DEPTH
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.HARD_EDGE
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.INPAINT
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.NORMAL_MAP
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.OPENPOSE
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.SEGMENTATION
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.SOFT_EDGE
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.TILE
import com.dranonix.art.generator.repository.taskData.UnionControlType.Companion.UNKNOWN

/**
 * Lint matches exact strings, including case and spaces. "Hard Edge" passes but "hard edge" or
 * "HardEdge" would be flagged, and only at build time.
 */
@StringDef(
    DEPTH,
    HARD_EDGE,
    INPAINT,
    NORMAL_MAP,
    OPENPOSE,
    SEGMENTATION,
    SOFT_EDGE,
    TILE,
    UNKNOWN,
)
@Retention(AnnotationRetention.SOURCE)
annotation class UnionControlType {
    /**
     * UNKNOWN is an ordinary non-empty label like the others, not null, so a fallback built from
     * it is still a valid member of the set.
     */
    companion object {
        const val HARD_EDGE = "Hard Edge"
        const val DEPTH = "Depth"
        const val INPAINT = "Inpaint"
        const val NORMAL_MAP = "Normal Map"
        const val OPENPOSE = "OpenPose"
        const val SEGMENTATION = "Segmentation"
        const val SOFT_EDGE = "Soft Edge"
        const val TILE = "Tile"
        const val UNKNOWN = "Unknown"
    }
}
