/*
 * Draws its own text instead of letting TextView draw it. Text that fits is centered; text wider
 * than the view bounces left and right. onDraw calls refreshText, which remeasures only when the
 * text changes and then starts or stops a CountDownTimer. Each 40 ms tick moves scrollOffset by
 * one pixel and invalidates the view, which leads back to onDraw. At either end the timer waits
 * pauseTicks ticks before reversing.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

// 自定义一个无限来回滚动的TextView,直接使用即可
public class MyMarqueeTextView extends AppCompatTextView {

    // 表示滚动驱动器
    private CountDownTimer scrollTimer;

    // 表示布局模式:居中对齐
    private final int modeStatic = 0;

    // 表示布局模式:滚动
    private final int modeMarquee = 1;

    // 表示文字开始和显示到控件边缘的间距
    private final int edgePadding = DensityUtils.dpToPx(5.0F);

    // 表示绘制的文本宽度
    private float textWidth;

    // 表示绘制文本的 X坐 标
    private int textX;

    // 表示绘制文本的 Y坐 标
    private int textBaseline;

    // 表示上次记录的文本
    private String lastText = "";

    // 表示文字是否超过控件宽度
    private boolean overflowing = false;

    // 表示当前滚动偏移量
    private int scrollOffset = 0;

    // 表示当前滚动方向,0:向右,1:向左
    private int scrollDirection = 1;

    // 表示当滚动到边界的时候,在悬停状态需要停留多少次循环
    private int pauseTicks = 30;

    // 表示当滚动到边界的时候,在悬停状态已经停留的次数
    private int pauseCounter = 0;


    // #1.构造函数
    public MyMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // #2.结束滚动
    private void stopScrolling() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    // #3.开始滚动
    private void startScrolling() {
        // 只初始化一次
        if (scrollTimer == null) {
            // Long.MAX_VALUE keeps the timer running without finishing. CountDownTimer posts its
            // ticks through a Handler on the thread that created it; here that is the UI thread,
            // because creation happens during onDraw. 30 pause ticks at 40 ms hold each end for
            // about 1.2 s.
            scrollTimer = new CountDownTimer(Long.MAX_VALUE, 40) {
                @Override
                public void onFinish() {
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // 判断是否改变方向
                    if (scrollOffset >= edgePadding) {
                        pauseCounter++;
                        if (pauseCounter < pauseTicks) {// 悬停一次不动
                            return;
                        }
                        scrollDirection = 1;
                        pauseCounter = 0;
                    }
                    // Leftmost offset, where the text's right end sits edgePadding from the right
                    // edge. Example: width 200, edgePadding 10, textWidth 300 gives -(300 - 180) =
                    // -120, so the text spans -120 to 180.
                    int limit = (int) -(textWidth - (getWidth() - edgePadding - edgePadding));
                    // 判断是否改变方向
                    if (scrollOffset <= limit) {
                        pauseCounter++;
                        if (pauseCounter < pauseTicks) {// 悬停一次不动
                            return;
                        }
                        scrollDirection = 0;
                        pauseCounter = 0;
                    }

                    // 计算偏移量
                    if (scrollDirection == 0) {
                        ++scrollOffset;// 向右
                    }
                    else if (scrollDirection == 1) {
                        --scrollOffset;// 向左
                    }
                    invalidate();

                    Log.e("-----123456", "onTick: " + scrollOffset + "  " + ThreadUtils.isMainThread());
                }
            };
            scrollTimer.start();
        }
    }

    // #4.刷新文本
    private void refreshText() {
        // 画笔
        Paint paint = getPaint();

        // Comparing with the last text means measuring and timer changes happen once per text
        // change, not on every frame. The sizes use the current width and height, which are known
        // by draw time.
        if (!lastText.equals(getText().toString())) {

            paint.setColor(getCurrentTextColor());
            paint.setTypeface(getTypeface());
            paint.setTextSize(getTextSize());

            textWidth = paint.measureText(getText().toString());
            // Centers the baseline vertically; half of descent plus ascent is the offset from the
            // baseline to the middle of the glyphs.
            textBaseline = (int) (getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2));
            textX = (int) (getWidth() / 2 - textWidth / 2);

            // 当文字的左边坐标 < 0 说明要从右向左滚动
            if (textX < 0) {
                overflowing = true;
                startScrolling();
            }
            else {
                overflowing = false;
                stopScrolling();
            }

            // 重置滚动偏移量
            scrollOffset = edgePadding;

            lastText = getText().toString();
        }
    }

    // #5. onDetachedFromWindow
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing lastText makes the next onDraw after reattaching remeasure and restart the
        // timer that stopScrolling cancels here.
        lastText = "";
        stopScrolling();
    }

    // #6. onDraw
    @Override
    protected void onDraw(Canvas canvas) {

        refreshText();

        // super.onDraw is never called, so the single drawText below replaces TextView's own
        // rendering.
        TextPaint paint = getPaint();

        if (overflowing) {
            canvas.drawText(getText().toString(), scrollOffset, textBaseline, paint);
        }
        else {
            canvas.drawText(getText().toString(), textX, textBaseline, paint);
        }
    }
}
