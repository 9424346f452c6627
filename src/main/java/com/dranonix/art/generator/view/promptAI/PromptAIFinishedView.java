/*
 * Shows the expanded prompt after a prompt-AI run, with copy, continue and use buttons. It keeps
 * the use button's label, point cost and lock state in step with the host's type and mode and with
 * the user's reward points. setState runs updateButtons and updateStartButtonState, and a point
 * observer registered in the constructor reruns updateStartButtonState whenever points change.
 * setExpandPrompt stores the text that copy and use pass on, then trims the visible lines after a
 * short delay.
 */
package com.dranonix.art.generator.view.promptAI;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ClipboardHelper;
import com.dranonix.art.generator.utils.ToastUtils;

import app.task5.FeatureType;

import app.ui.binding.PromptAiFinishedBinding;

public class PromptAIFinishedView extends RelativeLayout {

    private PromptAiFinishedBinding binding;
    private FinishedCallback callback;

    /**
     * Type 1 turns the use button into a start-drawing button that shows a point cost and can
     * lock. Any other value shows the plain use label with no cost and no lock.
     */
    private int type = 0;

    private int mode = 0; // 1: SDXL, 2: FLUX.1, 其他: 默认文生图

    /**
     * Null until setExpandPrompt is called; copy and use pass this value on unchanged.
     */
    private String expandPrompt;

    public interface FinishedCallback {
        void onContinue();
        void onUsePrompt(String prompt);
    }

    public PromptAIFinishedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        observeRewardState(context);
    }

    /**
     * Picks the cost shown on the use button from mode: 1 maps to SDXL text-to-image, 2 to FLUX.1
     * text-to-image, and any other value to plain text-to-image.
     */
    private int getRewardPointsCost() {
        if (mode == 1) {
            return BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG);
        } else if (mode == 2) {
            return BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.FLUX_1_T2I);
        } else {
            return BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.TXT_TO_IMG);
        }
    }

    private void initView() {
        binding = PromptAiFinishedBinding.inflate(LayoutInflater.from(getContext()), this, true);
        //默认选中
        binding.llUse.setSelected(true);
        bindListeners();
        updateButtons();
        updateStartButtonState();
    }

    private void bindListeners() {
        // 拷贝按钮
        binding.btnCopy.setOnClickListener(this::onCopyClick);
        
        // 继续修改按钮
        binding.btnBack.setOnClickListener(this::onContinueClick);
        
        // 使用提示词按钮
        binding.llUse.setOnClickListener(this::onUsePromptClick);

        binding.btnHistory.setOnClickListener(v->{
            onShareClick(v);
        });
    }

    private void onCopyClick(View v) {
        ClipboardHelper.copyText(expandPrompt);
        ToastUtils.showToast(getContext().getString(R.string.copy_success));
    }

    private void onContinueClick(View v) {
        if (callback != null) {
            callback.onContinue();
        }
    }

    private void onUsePromptClick(View v) {
        if (callback != null) {
            callback.onUsePrompt(expandPrompt);
        }
    }

    private static void onShareClick(View v) {
    }

    private void onRewardPointsChanged(Integer points) {
        updateStartButtonState();
    }

    /**
     * 设置状态
     */
    public void setState(int type, int mode) {
        this.type = type;
        this.mode = mode;
        updateButtons();
        updateStartButtonState();
    }

    /**
     * 设置回调接口
     */
    public void setCallback(FinishedCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置扩写后的提示词内容
     */
    public void setExpandPrompt(String expandPrompt) {
        this.expandPrompt = expandPrompt;
        binding.tvPromptContent.setText(expandPrompt);
        // 延迟计算可显示的行数
        binding.tvPromptContent.postDelayed(() -> {
            limitPromptLines(expandPrompt);
        }, 200);
    }

    /**
     * 限制提示词文本的行数，确保不超过TextView高度
     */
    private void limitPromptLines(String text) {
        // Lays the text out at the TextView's width with its own paint, then counts the lines
        // whose bottom edge fits within its height. For example, with a height of 250 px and line
        // bottoms at 60, 120, 180, 240 and 300, four lines fit and maxLines becomes 4.
        int width = binding.tvPromptContent.getWidth();
        int height = binding.tvPromptContent.getHeight();
        StaticLayout layout = new StaticLayout(text, binding.tvPromptContent.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        int count = layout.getLineCount();
        int fitCount = 0;
        for (int i = 0; i < count && layout.getLineBottom(i) <= height; i++) {
            fitCount++;
        }
        Log.e("TAG", "setExpandPrompt: " + width + "  " + height + "  " + fitCount);
        binding.tvPromptContent.setMaxLines(fitCount);
    }

    private void observeRewardState(Context context) {
        // Point updates arrive only when the context is a LifecycleOwner; otherwise the lock state
        // changes only through setState.
        if (context instanceof LifecycleOwner) {
            BillingManager.Companion.getInstance().observeRewardPoints((LifecycleOwner) context,
                this::onRewardPointsChanged);
        }
    }

    /**
     * 更新按钮文字和图标
     */
    private void updateButtons() {
        // Label and cost visibility depend only on type; the cost value on the next call is set
        // for every type, even when it is hidden.
        if (type == 1) {
            binding.llUse.setText(App.appContext.getString(R.string.start_drawing));
            binding.llUse.showRewardPoints();
        } else {
            binding.llUse.setText(App.appContext.getString(R.string.dialog_prompt_ai_finished_use));
            binding.llUse.hideRewardPoints();
        }
        binding.llUse.setUseRewardPoints(getRewardPointsCost());
    }

    private void updateStartButtonState() {
        if (type != 1) {
            binding.llUse.setLocked(false);
            return;
        }
        // Locks the button when the user lacks the points for one prompt expansion. This cost is
        // read separately from the mode-based cost that updateButtons shows on the button.
        int requiredPoints = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.PROMPT_EXPANSION);
        boolean enoughPoints = BillingManager.Companion.hasEnoughPoints(requiredPoints);
        binding.llUse.setLocked(!enoughPoints);
    }
}
