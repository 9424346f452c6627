/*
 * Shows a before image, an after image and a line-art image side by side or stacked, and lets the
 * user pan and pinch-zoom all three together through one shared Matrix. Touches on the container
 * go to a scroll detector and a scale detector. Each one edits imageMatrix, runs fitImageToBounds
 * so the image keeps covering ivBefore, and then hands the same matrix to all three ImageViews.
 * When Glide delivers an image, the matrix is reset to a centered fit for ivBefore's size.
 * loadImages chooses the container orientation from the before image's size and sizes the divider
 * once the first real layout pass gives the root a size.
 */
package com.dranonix.art.generator.view.puzzle

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranonix.art.generator.utils.BitmapUtil
import app.ui.binding.PuzzleViewBinding
import kotlin.math.max
import kotlin.math.min
import app.logging.LogUtil

class PuzzleView2 @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, def: Int = 0
) : BasePuzzleView(context, attributeSet, def) {

    /**
     * Assigned in initLayout and read by every other member, so the init block and all touch
     * handling need initLayout to have run first.
     */
    private lateinit var binding: app.ui.binding.PuzzleViewBinding

    /**
     * The one transform shared by all three image views; gestures and the Glide callback change it
     * in place, and applyMatrixToViews pushes it out after each change.
     */
    val imageMatrix = Matrix()

    // 拖动手势处理器：处理拖动时的图片平移
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // distanceX/Y are the previous position minus the current one, so they are negated to move
        // the image along with the finger; clamping before pushing keeps a drag from showing empty
        // space past an edge.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // 应用平移变换并限制在边界内
            imageMatrix.postTranslate(-distanceX, -distanceY)
            fitImageToBounds()
            applyMatrixToViews()
            return true
        }
    })

    // 缩放手势处理器：处理双指缩放操作
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // scaleFactor is relative to the previous scale event, so post-scaling by it around the
        // finger focus compounds the zoom and keeps the point under the fingers fixed; zooming out
        // below the view size is undone by fitImageToBounds, which scales back up to fill.
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // 获取缩放因子
            val scaleFactor = detector.scaleFactor

            // 应用缩放
            imageMatrix.postScale(
                scaleFactor,
                scaleFactor,
                detector.focusX,
                detector.focusY
            )

            // 修正平移以确保图片不会超出边界
            fitImageToBounds()

            // 应用变换到所有图片
            applyMatrixToViews()

            // 返回true表示我们处理了这个事件
            return true
        }
    })

    // 统一的触摸事件监听器：分发到适当的手势检测器
    private val touchListener = OnTouchListener { v, event ->
        LogUtil.debug("TouchTest", "Action: ${event.actionMasked}")

        // 依次交给拖动检测器和缩放检测器处理
        gestureDetector.onTouchEvent(event)
        // Both detectors see every event, so a two-finger gesture can pan and scale at once;
        // returning true consumes ACTION_DOWN, without which the container would not receive the
        // later move events.
        scaleDetector.onTouchEvent(event)

        // 始终返回true，表示我们消费了所有触摸事件
        true
    }

    /**
     * 限制图片平移范围，确保图片不会平移出可视区域
     */
    private fun fitImageToBounds() {
        // 获取矩阵中的值
        val values = FloatArray(9)
        // Indices 0, 2, 4 and 5 are Matrix.MSCALE_X, MTRANS_X, MSCALE_Y and MTRANS_Y.
        imageMatrix.getValues(values)

        // 获取当前平移值
        val transX = values[2]
        val transY = values[5]

        // 获取缩放比例
        val scaleX = values[0]
        val scaleY = values[4]

        // 获取原始图片尺寸
        val drawable = binding.ivBefore.drawable ?: return
        val originalWidth = drawable.intrinsicWidth
        val originalHeight = drawable.intrinsicHeight

        // 计算缩放后的图片尺寸
        val scaledWidth = originalWidth * scaleX
        val scaledHeight = originalHeight * scaleY

        // 获取视图尺寸
        val viewWidth = binding.ivBefore.width
        val viewHeight = binding.ivBefore.height

        // 计算平移的最大边界（上、下、左、右），图片小于视图时允许居中留白
        val maxTransX = max((viewWidth - scaledWidth) / 2, 0f)
        val minTransX = min(viewWidth - scaledWidth + maxTransX, 0f)
        val maxTransY = max((viewHeight - scaledHeight) / 2, 0f)
        val minTransY = min(viewHeight - scaledHeight + maxTransY, 0f)

        // 确保平移值在有效范围内
        val newTransX = max(min(transX, maxTransX), minTransX)
        val newTransY = max(min(transY, maxTransY), minTransY)

        // 应用平移
        imageMatrix.postTranslate(newTransX - transX, newTransY - transY)

        // 如果图片比视图小，以视图中心放大到铺满视图
        if (scaledWidth < viewWidth || scaledHeight < viewHeight) {
            val scale = max(viewWidth / scaledWidth, viewHeight / scaledHeight)
            imageMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f)
        }
    }

    /**
     * 将矩阵变换应用到所有图片相关视图
     */
    private fun applyMatrixToViews() {
        // All three views are given the same Matrix object, so before, after and line-art move and
        // zoom together.
        binding.ivBefore.imageMatrix = imageMatrix
        binding.ivAfter.imageMatrix = imageMatrix
        binding.ivLineart.imageMatrix = imageMatrix
    }

    /**
     * Property initializers above run before this block, so touchListener already exists here;
     * binding must already be set or the lateinit access throws.
     */
    init {
        // 启用容器的触摸事件接收
        binding.llContainer.isClickable = true
        binding.llContainer.setOnTouchListener(touchListener)
    }

    /**
     * 禁用用户交互
     */
    fun disableInteraction() {
        // Once the listener is cleared, neither detector sees events, so the matrix keeps whatever
        // pan and zoom it had last.
        binding.llContainer.isClickable = false
        binding.llContainer.setOnTouchListener(null)
    }

    override fun initLayout() {
        binding = PuzzleViewBinding.inflate(LayoutInflater.from(context), this, true)

        setGlideListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide go on with its normal failure handling.
                return  false;
            }
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // 等待以获取正确的尺寸
                val targetView = binding.ivBefore
                // Posting delays the fit until ivBefore has been laid out, so width and height are
                // its real size rather than 0.
                targetView.post {
                    // 确保drawable已加载完成
                    resource?.let { drawable ->
                        LogUtil.debug("resourceW:" + drawable.intrinsicWidth, "PuzzleView2")

                        // 计算适合的缩放比例和位置
                        val scaleWidth = binding.ivBefore.width.toFloat() / drawable.intrinsicWidth.toFloat()
                        val scaleHeight = binding.ivBefore.height.toFloat() / drawable.intrinsicHeight.toFloat()
                        // The smaller ratio makes the whole image fit: a 1000x500 view and a
                        // 2000x2000 image give 0.5 and 0.25, so the scale is 0.25, the image
                        // becomes 500x500, translateX is 250 and translateY is 0.
                        var scale = scaleWidth.coerceAtMost(scaleHeight)

                        // 计算居中需要的平移量
                        val translateX = (binding.ivBefore.width - (drawable.intrinsicWidth * scale)) / 2f
                        val translateY = (binding.ivBefore.height - (drawable.intrinsicHeight * scale)) / 2f

                        // 重置矩阵并应用计算出的值
                        imageMatrix.setScale(scale, scale)
                        imageMatrix.postTranslate(translateX, translateY)

                        // 应用矩阵到所有图片视图
                        applyMatrixToViews()
                    }
                }
                // Returning false lets Glide still set the drawable on its target; the matrix fit
                // above runs later, in the posted block.
                return false
            }
        })

    }

    override fun loadImages(beforeImage: String, afterImage: String, lineartImage: String?) {
        super.loadImages(beforeImage, afterImage, lineartImage)

        val sourceSize = BitmapUtil.readImageSize(beforeImage)
        // This is float division: a zero second entry gives Infinity for a positive first entry,
        // which takes the vertical branch, and NaN for 0/0, which fails percent > 1 and keeps the
        // inflated orientation.
        val percent = sourceSize[0] / sourceSize[1].toFloat()
        if (percent > 1) {
            binding.llContainer.orientation = LinearLayout.VERTICAL

            // In the vertical case each image fills the width and gets height 0, which leaves its
            // height to how the LinearLayout shares out space; the other case leaves the inflated
            // params unchanged.
            var layoutParams = binding.ivBefore.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = 0
            binding.ivBefore.layoutParams = layoutParams

            layoutParams = binding.ivAfter.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = 0
            binding.ivAfter.layoutParams = layoutParams

            layoutParams = binding.ivLineart.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = 0
            binding.ivLineart.layoutParams = layoutParams
        }

        val observer = binding.root.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = binding.root.width
                val height = binding.root.height
                // Global layout can fire before the root has a size; returning early keeps the
                // listener attached until a pass gives nonzero dimensions.
                if (width == 0 || height == 0) {
                    return
                }

                val layoutParams = binding.vSplit.layoutParams
                if (percent > 1) {
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    // The divider is 2/325 of the root's extent along the split direction, using
                    // integer division; a root 1300 high in vertical mode gives 1300*2/325 = 8 px.
                    layoutParams.height = height * 2 / 325
                } else {
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                    layoutParams.width = width * 2 / 325
                }
                binding.vSplit.layoutParams = layoutParams

                binding.ivBefore.post {
                    if (binding.ivBefore.drawable != null) {
                        LogUtil.debug("ivBeforeWidth:" + binding.ivBefore.width, "PuzzleView2")
                        LogUtil.debug("containerWidth:" + binding.llContainer.width, "PuzzleView2")
                    }
                }

                // The listener is removed after the first sized pass, so the divider is set once
                // per loadImages call; each further call adds a new listener.
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // 只有当lineartImage为null时才显示split，否则隐藏Split
        binding.vSplit.visibility = if (lineartImage != null) GONE else VISIBLE
    }

    /**
     * The view getters return binding views, so they are valid only after initLayout; ivSelected
     * is not given imageMatrix in this class.
     */
    override val afterView: ImageView get() {
        return binding.ivAfter
    }

    override val beforeView: ImageView get() {
        return binding.ivBefore
    }

    override val lineartView: ImageView get() {
        return binding.ivLineart
    }

    override val selectedView: ImageView get() {
        return binding.ivSelected
    }
}
