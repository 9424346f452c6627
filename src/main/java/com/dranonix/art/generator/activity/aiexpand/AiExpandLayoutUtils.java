/*
 * Locates a source image inside its AI-expanded canvas as fractions of the canvas width and height
 * (0 to 1), either for a saved draft looked up by id or for task data, and sizes a viewport to the
 * expanded image's aspect ratio. Both rect methods return a stored normalized rect when one exists
 * and otherwise derive it from the expand type: 0 centres the source at its own size or aspect, 1
 * centres a box shrunk by a scale factor, and 2 derives nothing. A missing draft or null data
 * yields an empty RectF or a 0x0 size.
 */
package com.dranonix.art.generator.activity.aiexpand;

import android.graphics.RectF;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandScaleType;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.utils.BitmapUtil;

import org.opencv.core.Size;

public class AiExpandLayoutUtils {

    /**
     * Reads the expanded image's pixel size from disk, turns it into a width/height ratio, and
     * hands the layout bounds plus that ratio to RatioHelper.getViewportSize, converting the
     * android Size result to an OpenCV Size.
     */
    public static Size getExpandViewportSize(int layoutWidth, int layoutHeight, long id) {
        AiExpandDraft draft = AiExpandProjectManager.getInstance().findDraft(id);
        if (draft == null) {
            return new Size(0, 0);
        }
        int[] size = BitmapUtil.getImageSize(draft.getExpandImgPath());
        // 1f forces float division; a 1600x900 image gives about 1.78.
        float ratio = 1f * size[0] / size[1];
        android.util.Size result = RatioHelper.getViewportSize(layoutWidth, layoutHeight, ratio);
        return new Size(result.getWidth(), result.getHeight());
    }

    // 获取 草稿 在扩图中的位置信息
    public static RectF getDraftNormalizedRect(long id) {
        AiExpandDraft draft = AiExpandProjectManager.getInstance().findDraft(id);
        RectF rectF = new RectF();
        if (draft == null) {
            return rectF;
        }

        // A stored rect takes priority over every expand type; set() copies its values into the
        // new RectF.
        if (draft.getSrcNormalizedRectInExpand() != null) {
            rectF.set(draft.getSrcNormalizedRectInExpand());
            return rectF;
        }

        switch (draft.getExpandType()) {
            case 0: // 固定比例
                int[] expandSize = BitmapUtil.getImageSize(draft.getExpandImgPath());
                int[] srcSize = BitmapUtil.getImageSize(draft.getSrcImagePath());
                android.util.Size size = RatioHelper
                        .getViewportSize(expandSize[0], expandSize[1], srcSize[0] * 1f / srcSize[1]);

                // The margin is split evenly on both sides; e.g. a 2000x1000 canvas and a
                // 1000x1000 result give padding 500, so left = 0.25 and right = (1000 + 2000) / 2
                // / 2000 = 0.75.
                float padding = (expandSize[0] - size.getWidth()) / 2f;
                // 最小x轴 left、最大x轴 right、最小Y轴 top、最大y轴 bottom

                rectF.left = padding / expandSize[0];
                rectF.right = (size.getWidth() + expandSize[0]) / 2f / expandSize[0];

                padding = (expandSize[1] - size.getHeight()) / 2f;
                rectF.top = padding / expandSize[1];
                rectF.bottom = (size.getHeight() + expandSize[1]) / 2f / expandSize[1];

                break;
            case 1: // 固定缩放
                // The source's share of each side is the inverse of the scale factor; a factor of
                // 2 gives scale 0.5, padding 0.25, and right and bottom 0.75.
                float scale = 1f / AiExpandScaleType.valueOf(draft.getScaleTypeCode());
                float padding2 = (1 - scale) / 2;
                rectF.left = padding2;
                rectF.right = (scale + 1) / 2;
                rectF.top = padding2;
                rectF.bottom = (scale + 1) / 2;

                break;
            case 2: // 自由尺寸
                // Reached only when no stored rect exists, so free size returns the RectF still
                // all zero.
                if (draft.getSrcNormalizedRectInExpand() != null) {
                    rectF.set(draft.getSrcNormalizedRectInExpand());
                }
                break;
        }
        return rectF;
    }

    /**
     * Same rules as getDraftNormalizedRect, except that fixed ratio computes the expanded size
     * from the source image and its ratio code via RatioHelper.getExpansionSize instead of reading
     * an expanded image file.
     */
    public static RectF getTaskNormalizedRect(AiExpandTaskData data) {
        RectF rectF = new RectF();
        if (data == null) {
            return rectF;
        }

        if (data.getSrcNormalizedRectInExpand() != null) {
            rectF.set(data.getSrcNormalizedRectInExpand());
            return rectF;
        }

        switch (data.getExpandType()) {
            case 0: // 固定比例
                float ratio = RatioHelper.valueOf(data.getRatioTypeCode());
                int[] srcSize = BitmapUtil.getImageSize(data.getImagePath());
                int[] expandedSize = RatioHelper
                        .getExpansionSize(srcSize[0], srcSize[1], ratio);
                // Guards the divisions below; a zero dimension returns the empty rect.
                if (expandedSize[0] == 0 || expandedSize[1] == 0) {
                    // 扩展尺寸无效
                    return rectF;
                }
                // The source is centred in the expansion; e.g. a 1000x1000 source expanded to
                // 2000x1000 gives left 0.25, right 0.75, top 0 and bottom 1.
                rectF.left = (expandedSize[0] - srcSize[0]) / 2f / expandedSize[0];
                rectF.right = (srcSize[0] + expandedSize[0]) / 2f / expandedSize[0];

                rectF.top = (expandedSize[1] - srcSize[1]) / 2f / expandedSize[1];
                rectF.bottom = (srcSize[1] + expandedSize[1]) / 2f / expandedSize[1];
                break;
            case 1: // 固定缩放
                float scale = 1f / AiExpandScaleType.valueOf(data.getScaleTypeCode());
                float padding2 = (1 - scale) / 2;
                rectF.left = padding2;
                rectF.right = (scale + 1) / 2;
                rectF.top = padding2;
                rectF.bottom = (scale + 1) / 2;
                break;
            case 2: // 自由尺寸
                if (data.getSrcNormalizedRectInExpand() != null) {
                    rectF.set(data.getSrcNormalizedRectInExpand());
                }
                break;
        }
        return rectF;
    }
}
