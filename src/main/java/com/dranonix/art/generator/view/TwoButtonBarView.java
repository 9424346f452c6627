/*
 * A RelativeLayout that inflates a two-button bar and passes throttled taps on either button to
 * one ButtonClickListener.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.FavoriteTipBinding2;

import com.dranonix.art.generator.utils.ClickUtils;

public class TwoButtonBarView extends RelativeLayout {

    private FavoriteTipBinding2 binding;

    // 点击回调
    private ButtonClickListener callback;

    public TwoButtonBarView(Context context) {
        this(context, null);
    }

    public TwoButtonBarView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle; every constructor ends in the three-argument one.
        this(context, attrs, -1);
    }

    public TwoButtonBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come first, because bindClicks reads the buttons from binding.
        inflateBinding();
        bindClicks();
    }


    /**
     * 初始化绑定布局。
     */
    private void inflateBinding() {
        // attachToRoot true adds the inflated layout as a child of this view.
        binding = FavoriteTipBinding2.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * 绑定点击事件（按钮）。
     */
    private void bindClicks() {
        binding.tvBtnCancel.setOnClickListener(clickListener);
        binding.tvBtnDone.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run right after super(), so this is set before bindClicks reads it; both
     * buttons share it.
     */
    OnClickListener clickListener = this::onButtonClick;

    /**
     * 通用点击处理，按被点击的按钮分发。
     */
    private void onButtonClick(View view) {
        // Taps inside the throttle window are dropped before any callback runs.
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        // Done maps to onFirstClick and Cancel to onSecondClick; with no callback set, taps do
        // nothing.
        if ( view == binding.tvBtnDone) {
            if (callback != null) {
                callback.onFirstClick();
            }
        } else if ( view == binding.tvBtnCancel) {
            if (callback != null) {
                callback.onSecondClick();
            }
        }
    }

    // 设置回调
    public void setCallBack(ButtonClickListener callBack) {
        this.callback = callBack;
    }

    /**
     * 对外点击回调。
     */
    public interface ButtonClickListener {
        void onFirstClick();
        void onSecondClick();
    }
}
