/*
 * Holds crop rectangles from JSON next to two parallel ratio lists, where entry i of rects belongs
 * to entry i of srcRatios or targetRatios. A ratio code is found by linear search in one list, and
 * the resulting index picks the rect, which is parsed from text into a RectF of fractions. When
 * nothing matches, the index runs past the list and an empty RectF is returned. getTargetRatioType
 * falls back to the first target ratio instead.
 */
package com.dranonix.art.generator.bean.config.dream

import android.graphics.RectF
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.dranonix.art.generator.renderModel.RatioHelper

data class DreamPreActionExtension constructor(
        @JsonProperty("rects") val rects: List<String> = emptyList(),
        @JsonProperty("src_ratios") val srcRatios: List<String> = emptyList(),
        @JsonProperty("target_ratios") val targetRatios: List<String> = emptyList()
) {

    @JsonIgnore
    private fun getCropRectByIdx(idx: Int): RectF {
        // Starts at all zeros, and this empty rect is what callers get when idx is out of range.
        val result = RectF()
        if (idx >= 0 && idx < rects.size) {
            val tempRectStr = rects[idx].replace(" ", "")
            // 解析crop rect, 范例："{{0.133333, 0.629213}, {0.851875, 0.545455}}",
            // 前两个参数 代表 起始x y比例
            // 后两个参数 代表 宽/高的比例（起始位置 + 比例= Max）
            val startIdx = tempRectStr.indexOf("{", tempRectStr.indexOf("{", 0) + 1) + 1
            // For "{{0.133333,0.629213},{0.851875,0.545455}}", startIdx is 2 and this comma sits
            // at 10, so left is 0.133333. The first "}" at 19 then gives top 0.629213.
            val commaIndex = tempRectStr.indexOf(",", 0)
            result.left = tempRectStr.substring(startIdx, commaIndex).toFloat()
            val rightBraceIndex = tempRectStr.indexOf("}", 0)
            result.top = tempRectStr.substring(commaIndex + 1, rightBraceIndex).toFloat()
            // rightBraceIndex + 3 skips "},{" to reach the width. If the text isn't in this shape,
            // substring or toFloat throws.
            val secondCommaIndex = tempRectStr.indexOf(",", rightBraceIndex + 3)
            val secondRightBrace = tempRectStr.indexOf("}", secondCommaIndex + 1)
            // Stores edges rather than sizes: in the example, right = 0.133333 + 0.851875 =
            // 0.985208.
            result.right = result.left + tempRectStr.substring(rightBraceIndex + 3, secondCommaIndex).toFloat()
            result.bottom = result.top + tempRectStr.substring(secondCommaIndex + 1, secondRightBrace).toFloat()
        }
        return result
    }

    /**
     * 根据前处理的目标比例，获取裁剪区域
     * 若无，则取默认区域
     */
    @JsonIgnore
    fun getCropRect(ratioTypeCode: Int): RectF {
        return getCropRectByIdx(getSrcRatioIdx(ratioTypeCode))
    }

    /**
     * 根据整体比例，获取裁剪区域
     * 若无，则取默认区域
     */
    @JsonIgnore
    fun getCropRectByTargetRatio(ratioTypeCode: Int): RectF {
        return getCropRectByIdx(getTargetRatioIdx(ratioTypeCode))
    }

    @JsonIgnore
    fun getSrcRatioIdx(ratioTypeCode: Int): Int {
        // 找到比例对应的index
        var index = 0
        // Returns srcRatios.size when nothing matches. An empty srcRatios gives 0, which still
        // picks rects[0] if rects has entries.
        for (ratioStr in srcRatios) {
            if (RatioHelper.preProcessRatioStr2RatioType(ratioStr) == ratioTypeCode) {
                // When a ratio appears twice, the first match wins.
                break
            }
            index++
        }
        return index
    }

    @JsonIgnore
    fun getTargetRatioIdx(ratioType: Int): Int {
        // 找到比例对应的index
        var index = 0
        // No match gives targetRatios.size, which getCropRectByIdx treats as out of range when
        // rects is no longer than targetRatios.
        for (ratioStr in targetRatios) {
            if (RatioHelper.preProcessRatioStr2RatioType(ratioStr) == ratioType) {
                break
            }
            index++
        }
        return index
    }

    /**
     * 根据前处理的目标比例，获取跟随前处理配置的具体的目标比例
     * 若无，则取第一个比例
     */
    @JsonIgnore
    fun getTargetRatioType(ratioTypeCode: Int): Int {
        // With three source ratios and two target ratios, a code matching the third source ratio
        // gives index 2, and a code matching none gives 3. Both fall back to targetRatios[0]; an
        // empty targetRatios yields 0.
        return if (getSrcRatioIdx(ratioTypeCode) >= targetRatios.size) {
            if (targetRatios.isEmpty()) {
                0
            } else {
                RatioHelper.preProcessRatioStr2RatioType(targetRatios[0])
            }
        } else RatioHelper.preProcessRatioStr2RatioType(targetRatios[getSrcRatioIdx(ratioTypeCode)])
    }

}
