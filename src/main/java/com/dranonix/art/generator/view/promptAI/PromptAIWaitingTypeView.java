/*
 * Shows the generated prompt being typed out, with a robot image and a spinning loading icon, and
 * reports when typing ends. setText hands the full text to the typing view. That view's finish
 * listener calls onTypingFinished, which forwards to WaitingTypeCallback only if setCallback has
 * been called by then. The image and the animation are started once in the constructor.
 */
package com.dranonix.art.generator.view.promptAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.AiTypePromptBinding;

import com.bumptech.glide.Glide;

/**
 * 等待类型扩展视图组件
 */
public class PromptAIWaitingTypeView extends RelativeLayout {

    private AiTypePromptBinding binding;
    private WaitingTypeCallback callback;

    public interface WaitingTypeCallback {
        void onTypingComplete();
    }

    public PromptAIWaitingTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIWaitingTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        binding = AiTypePromptBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // The finish listener is attached in the constructor, before setText can start any typing.
        binding.generatingContent.setTypeListener(this::onTypingFinished);

        Glide.with(context)
            .load(R.drawable.gptexpand_waiting2)
            .error(R.drawable.icon_airobot_describe_generating)
            .into(binding.airobotIcon);

        // 加载旋转动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        // Linear interpolation keeps the rotation at a constant speed through each turn instead of
        // easing in and out.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        binding.loadingIcon.startAnimation(rotateAnimation);
    }

    private void onTypingFinished() {
        if (callback != null) {
            callback.onTypingComplete();
        }
    }

    /**
     * 设置回调接口
     */
    public void setCallback(WaitingTypeCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置文本并开始打字效果
     */
    public void setText(String fullText) {
        binding.generatingContent.startTyping(fullText);
    }
}
