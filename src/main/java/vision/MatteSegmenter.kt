package vision

import melveria.Segmenter

/**
 * The person-matte model (melveria.Segmenter's human segmentation) as an object a renderer
 * holds: releasing it frees the native model, and the next segmentation loads it again.
 */
class MatteSegmenter {
    fun release() {
        Segmenter.release(Segmenter.SegmentType.HUMAN)
    }
}
