/*
 * Shows a waiting screen while the server handles a prompt-AI request, with an animated image and
 * a cancel button that forwards to WaitingServerCallback.cancel. The image is loaded through Glide
 * once in the constructor. Cancel clicks made before setCallback do nothing.
 */
package com.dranonix.art.generator.view.promptAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.AiWaitingServerBinding;

import com.bumptech.glide.Glide;

/**
 * 等待服务器响应视图组件
 */
public class PromptAIWaitingServerView extends RelativeLayout {

    private AiWaitingServerBinding binding;
    private WaitingServerCallback callback;

    public interface WaitingServerCallback {
        void cancel();
    }

    public PromptAIWaitingServerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIWaitingServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        binding = AiWaitingServerBinding.inflate(LayoutInflater.from(getContext()), this, true);
        
        // 取消按钮
        binding.btnServerCancel.setOnClickListener(this::onCancelClick);

        // The request is tied to the given context, and Glide shows the static loading icon if the
        // waiting image fails to load.
        Glide.with(context)
                .load(R.drawable.gptexpand_waiting1)
                .error(R.drawable.icon_airobot_describe_loading)
                .into(binding.ivGpt);
    }

    private void onCancelClick(View v) {
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * 设置回调接口
     */
    public void setCallback(WaitingServerCallback callback) {
        this.callback = callback;
    }
}
