package com.dranonix.art.generator.activity.aiexpand

import android.graphics.RectF
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class AiExpandEditActivity : BaseActivity2<AiExpandEditActivityBinding>() {

    /**
     * Equality uses only the wrapped function, so two wrappers around the same lambda count as the
     * same observer when one is removed.
     */
    private class FunctionObserver(
        private val function: Function1<Any?, Unit>
    ) : Observer<Any?>,
        FunctionAdapter {

        override val functionDelegate: Function<*>
            get() = function

        override fun onChanged(value: Any?) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter &&
                    functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }
    }

    /**
     * Writes the fixed frame as fractions of the expand area into result. For example, an area
     * from 0 to 200 wide and a frame from 50 to 150 give left 0.25 and right 0.75.
     */
    private class ExpandRatioCalculator(
        private val result: RectF
    ) : Function2<RectF, RectF, Unit> {
        override fun invoke(expandAreaRect: RectF, fixedFrameRect: RectF) {
            // A zero-width or zero-height expand area divides by zero here, which gives infinity
            // or NaN.
            result.left = (fixedFrameRect.left - expandAreaRect.left) / expandAreaRect.width()
            result.top = (fixedFrameRect.top - expandAreaRect.top) / expandAreaRect.height()
            result.right = (fixedFrameRect.right - expandAreaRect.left) / expandAreaRect.width()
            result.bottom = (fixedFrameRect.bottom - expandAreaRect.top) / expandAreaRect.height()
        }
    }

    private inner class FixedFrameDragger(
        private val offsetX: Float,
        private val offsetY: Float
    ) : Function2<RectF, RectF, Unit> {
        override fun invoke(expandAreaRect: RectF, fixedFrameRect: RectF) {
            // The offset is clamped so the fixed frame stays inside the expand area. For example,
            // with 10 px of room on the left, a -30 px drag moves only -10 px.
            fixedFrameRect.offset(
                offsetX
                    .coerceAtLeast(expandAreaRect.left - fixedFrameRect.left)
                    .coerceAtMost(expandAreaRect.right - fixedFrameRect.right),
                offsetY
                    .coerceAtLeast(expandAreaRect.top - fixedFrameRect.top)
                    .coerceAtMost(expandAreaRect.bottom - fixedFrameRect.bottom)
            )
            // last = false marks this as an in-progress drag update rather than the final one.
            refreshFrame(last = false)
        }
    }

}
