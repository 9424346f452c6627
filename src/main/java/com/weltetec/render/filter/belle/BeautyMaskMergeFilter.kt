/*
 * Wraps BaseFilter around the beauty_mask_merge.fsh shader and adds nothing of its own.
 */
package com.weltetec.render.filter.belle

import com.weltetec.render.filter.BaseFilter

class BeautyMaskMergeFilter : BaseFilter("beauty_mask_merge.fsh") {

}
