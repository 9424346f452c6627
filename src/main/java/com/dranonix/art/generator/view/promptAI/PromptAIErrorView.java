/*
 * Shows an error message with two buttons and forwards their clicks to one ErrorCallback supplied
 * by the host. The layout is inflated and attached in the constructor, so setErrorMessage and
 * setCallback can be called any time after construction. Clicks made before setCallback are
 * dropped, because each handler checks the callback for null first.
 */
package com.dranonix.art.generator.view.promptAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.ViewPromptAiErrorBinding;

/**
 * 错误提示视图组件
 */
public class PromptAIErrorView extends RelativeLayout {

    private ViewPromptAiErrorBinding binding;
    private ErrorCallback callback;

    public interface ErrorCallback {
        void onRetry();
        void onCancel();
    }

    public PromptAIErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = ViewPromptAiErrorBinding.inflate(LayoutInflater.from(getContext()), this, true);
        bindListeners();
    }

    private void bindListeners() {
        // The back button's click reaches onRetry, and the retry button's click reaches onCancel.
        binding.backButton.setOnClickListener(this::onRetryClick);
        
        binding.retryButton.setOnClickListener(this::onCancelClick);
    }

    private void onRetryClick(View v) {
        if (callback != null) {
            callback.onRetry();
        }
    }

    private void onCancelClick(View v) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * 设置回调接口
     */
    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置错误信息
     */
    public void setErrorMessage(String message) {
        // The text is shown as given, with no formatting or fallback for a null or empty message.
        binding.errorText.setText(message);
    }
}
