/*
 * Holds the whole editing screen's state as one immutable snapshot and turns it into a UIState for
 * rendering. StrokeConverter maps a 0-100 intensity linearly to a pixel stroke width or alias and
 * back, so the intensity bar and the brush share one scale. buildUiState compares this snapshot
 * with the previous UIState to decide which fold, unfold, mode and cost animations fire, so it
 * must receive the state that was last rendered. The undo/redo stack is a default value, and
 * copy() keeps the same reference unless a new one is passed, so copies share one history.
 */
package com.dranonix.art.generator.vm.airemove

import android.text.TextUtils
import app.billing2.BillingCatalog
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.HistoryStack
import com.dranonix.art.generator.manager.AICGWaterMaskManager
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.airemove.AIRemoveEditImageView
import com.dranonix.art.generator.view.airemove.BrushMaskView
import command.Command
import app.compliance.AppServices

/**
 * Activity级别全局数据
 */
data class ActivityData(
    // view的宽高
    val viewWidth: Int = 0,
    val viewHeight: Int = 0,
    //画笔类型 0:笔刷 1:橡皮擦
    val penType: Int = 0,
    // 强度条是否展开
    val intensityBarUnfold: Boolean = false,
    val intensityBarType: Int = 0,
    // 画笔大小
    val strokeWidth: Float = StrokeConverter.intensityToStrokeWidth(50),
    // 画笔偏移
    val strokeAlias: Float = StrokeConverter.intensityToStrokeAlias(0),
    val needRefreshImageViewport: Boolean = false,
    val lastTouchNormalizedX: Float = 0.5f,
    val lastTouchNormalizedY: Float = 0.5f,
    val isAdjustIntensity: Boolean = false,//是否在调节笔刷，橡皮擦粗细
    val isBrushing: Boolean = false,//是否在使用笔刷，橡皮擦悬浮窗
    val showLastImage: Boolean = false,//当前是否显示原图
    //生成前原图
    val imagePathBeforeGeneration: String = "",
    //当前显示的图片（可能生成前也可能生成后），只有生成成功后可以保存
    val curImagePath: String = "",
    val isCurImageGeneratedByAI: Boolean = false, //当前显示的图片是否被AI生成
    val curPathInfoList: List<BrushMaskView.Companion.PathInfo> = emptyList(),//用户画的path
    val opRedoUndoHandler: HistoryStack<Command> = HistoryStack(object : HistoryStack.Listener<Command> {
        /**
         * Null commands are ignored in all three callbacks.
         */
        override fun onRedo(c: Command?) {
            c?.redo()
        }

        override fun onUndo(c: Command?) {
            c?.undo()
        }

        /**
         * Pushing a command also runs its redo, so a command is applied at the moment it enters
         * the history.
         */
        override fun onPush(c: Command?) {
            c?.redo()
        }
    })
) {

    // Both scales are linear, with intensity 0 at the low end and 100 at the high end; inputs
    // outside 0-100 are not clamped.
    companion object StrokeConverter {
        val minStrokeWidth = DensityUtils.dp(12f) // 强度参数0对应的画笔粗细
        private val maxStrokeWidth = DensityUtils.dp(64f) // 强度参数100对应的画笔粗细
        private val maxStrokeAlias = DensityUtils.dp(100f) // 强度参数100对应的画笔alias

        /**
         * 将笔刷强度（0-100）转换为画笔描边（alias）
         */
        fun intensityToStrokeAlias(intensity: Int): Float {
            // Alias starts at 0 for intensity 0, so intensity 25 gives a quarter of dp(100).
            return 0f + (intensity * (maxStrokeAlias - 0f)) / 100
        }

        /**
         * 将画笔描边（alias）转换为强度（0-100）
         */
        fun strokeAliasToIntensity(strokeAlias: Float): Int {
            // toInt() truncates toward zero, so a value a hair below a whole step, such as 49.999,
            // reads back as 49.
            return (((strokeAlias - 0f) * 100) / (maxStrokeAlias - 0f)).toInt()
        }

        /**
         * 将笔刷强度（0-100）转换为画笔实际粗细（px）
         */
        fun intensityToStrokeWidth(intensity: Int): Float {
            // The width is minStrokeWidth plus the intensity's share of the dp(12)-to-dp(64) span,
            // so the default intensity 50 gives about dp(12) + 26dp = dp(38).
            return (minStrokeWidth + (intensity * (maxStrokeWidth - minStrokeWidth)) / 100).toFloat()
        }

        /**
         * 将画笔的实际粗细(px)转换为笔刷强度（0-100）
         */
        fun strokeWidthToIntensity(strokeWidth: Float): Int {
            // A width below minStrokeWidth yields a negative intensity, and one above
            // maxStrokeWidth yields more than 100.
            return (((strokeWidth - minStrokeWidth) * 100) / (maxStrokeWidth - minStrokeWidth)).toInt()
        }
    }

    // Reads the value the active bar mode controls; any type other than 0 is treated as alias
    // mode.
    private fun getIntensity(): Int {
        return if (intensityBarType == 0) {
            StrokeConverter.strokeWidthToIntensity(strokeWidth)
        } else {
            StrokeConverter.strokeAliasToIntensity(strokeAlias)
        }
    }

    // Only penType 1 counts as the eraser; 0 and any other value map to the brush code 0.
    private fun isEraser(): Int {
        return if (penType == 0) {
            0
        } else if (penType == 1) {
            1
        } else {
            0
        }
    }

    // The 0/1 result is passed to UIState as refreshCode.
    private fun getAdjustIntensityFlag(): Int {
        return if (isAdjustIntensity) {
            1
        } else {
            0
        }
    }

    // Formats the localized description with the current intensity; an unknown bar type gives
    // empty text.
    private fun buildStrokeDescription(): String {
        return when (intensityBarType) {
            0 -> String.format(
                App.appContext.getString(R.string.ai_remove_stroke_width_desc),
                StrokeConverter.strokeWidthToIntensity(strokeWidth),
            )

            1 -> String.format(
                App.appContext.getString(R.string.ai_remove_stroke_alias_desc),
                StrokeConverter.strokeAliasToIntensity(strokeAlias),
            )

            else -> ""
        }
    }

    // Undo and redo availability come from the shared HistoryStack, not from the path list.
    fun canUndo(): Boolean {
        return !opRedoUndoHandler.isUndoEmpty
    }

    fun canRedo(): Boolean {
        return !opRedoUndoHandler.isRedoEmpty
    }

    fun canUndoOrRedo(): Boolean {
        return canUndo() or canRedo()
    }

    // An empty path means no image is loaded, and TextUtils.isEmpty also treats null as empty.
    fun hasCurImage(): Boolean {
        return !TextUtils.isEmpty(curImagePath)
    }

    fun hasPathInfo(): Boolean {
        return curPathInfoList.isNotEmpty()
    }

    // Saving is enabled only when this holds.
    fun isShowingGeneratedResult(): Boolean {
        return hasCurImage() && isCurImageGeneratedByAI
    }

    /**
     * 构建UIState2
     */
    fun buildUiState(lastUIState: UIState): UIState {
        val hasCurImage = hasCurImage()
        val hasPathInfo = hasPathInfo()
        val showUploadImageBtn = !hasCurImage
        val showReplaceImageBtn = hasCurImage
        // Compare needs both an AI result on screen and a stored pre-generation image to switch
        // back to.
        val showCompareBtn = hasCurImage && isCurImageGeneratedByAI && !TextUtils.isEmpty(imagePathBeforeGeneration)
        val enableSave = isShowingGeneratedResult()

        // 构建功能区状态
        val funcAreaState = FuncAreaState(
            selectedBrush = penType == 0,
            selectedEraser = penType == 1
        )

        // 构建撤销/重做状态
        val undoRedoState = UndoRedoState(
            show = hasCurImage && !isBrushing,
            canUndo = canUndo(),
            canRedo = canRedo()
        )

        // 构建强度条状态
        val intensityBarState = IntensityBarState(
            show = hasCurImage && !isBrushing,
            selectedStrokeWidthMode = intensityBarType == 0,
            selectedStrokeAliasMode = intensityBarType == 1,
            intensity = getIntensity()
        )
        // When the bar is visible and the previous state has no image flag, only the initial fold
        // animation runs and the unfold, fold and mode-selection flags keep their defaults.
        val isInitialFold = intensityBarState.show && !lastUIState.isImageStateFlagSet() && hasCurImage
        intensityBarState.showInitialFoldAnimation = isInitialFold
        if (!isInitialFold) {
            intensityBarState.unfold = intensityBarState.show && intensityBarUnfold
            // Unfold animates only on a false-to-true change of unfold, and not when the previous
            // state was brushing.
            intensityBarState.showUnfoldAnimation = intensityBarState.show
                    && !lastUIState.intensityBarState.unfold
                    && intensityBarState.unfold
                    && !lastUIState.isBrushing
            intensityBarState.showFoldAnimation = intensityBarState.show
                    && lastUIState.intensityBarState.unfold
                    && !intensityBarState.unfold
                    && !lastUIState.isBrushing
            // A mode animation fires only on a switch into that mode, e.g. intensityBarType going
            // from 0 to 1 sets showSelectAliasAnimation.
            intensityBarState.showSelectAliasAnimation = intensityBarState.show
                    && !lastUIState.intensityBarState.selectedStrokeAliasMode
                    && intensityBarState.selectedStrokeAliasMode
            intensityBarState.showSelectWidthAnimation = intensityBarState.show
                    && !lastUIState.intensityBarState.selectedStrokeWidthMode
                    && intensityBarState.selectedStrokeWidthMode
        }

        // 构建图像状态
        val curImageChanged = lastUIState.imageState.imagePath != curImagePath
        // True only when the compliance check, the watermark manager check and the AI-generated
        // flag all hold.
        val aiFeatureAllowed = AppServices.getComplianceRepository().isWatermarkEnabled &&
                AICGWaterMaskManager.getInstance().isText2ImgAllowed() &&
                isCurImageGeneratedByAI
        val brushState = BrushState(
            show = isBrushing,
            brushType = isEraser(),
            strokeWidth = strokeWidth,
            strokeAlias = strokeAlias,
            showLocator = isAdjustIntensity,
            locatorNormalizedXInViewport = lastTouchNormalizedX,
            locatorNormalizedYInViewport = lastTouchNormalizedY
        )
        // Params is built by position, so this argument order must match its constructor.
        val imageState = AIRemoveEditImageView.Companion.Params(
            hasCurImage,
            curImageChanged,
            showLastImage,
            imagePathBeforeGeneration,
            curImagePath,
            brushState,
            aiFeatureAllowed,
            curPathInfoList
        )

        val paramsDescState = ParamsDescState(
            show = isAdjustIntensity,
            paramsDesc = buildStrokeDescription()
        )

        val adjustIntensityFlag = getAdjustIntensityFlag()

        // When billing is cost-free, the cost panel can still be shown but without point costs.
        val showCosts = !BillingCatalog.isCostFree()// 是否显示消耗积分
        val curPointsCostState = PointsCostState(
            show = hasPathInfo && !isBrushing,
            showCosts = showCosts
        )
        // Equals last-not-shown and now-shown, so the panel animates only when it appears: last
        // false and current true gives true.
        curPointsCostState.showAnimation = !(lastUIState.pointsCostState.show || !curPointsCostState.show)

        return UIState(
            showUploadImageBtn = showUploadImageBtn,
            showReplaceImageBtn = showReplaceImageBtn,
            showCompareBtn = showCompareBtn,
            enableSave = enableSave,
            funcAreaState = funcAreaState,
            pointsCostState = curPointsCostState,
            undoRedoState = undoRedoState,
            intensityBarState = intensityBarState,
            imageState = imageState,
            paramsDescState = paramsDescState,
            isBrushing = isBrushing,
            refreshCode = adjustIntensityFlag
        )
    }


    // Delegating to Any.equals gives reference identity instead of data-class field comparison, so
    // two snapshots with equal fields still differ.
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
