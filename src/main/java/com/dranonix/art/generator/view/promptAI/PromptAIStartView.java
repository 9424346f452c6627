/*
 * Lets the user type a prompt of up to 100 characters and start an AI prompt expansion. The start
 * button is gated on VIP status, free expansion count and reward points. The constructor inflates
 * the layout, wires the clicks, registers with EventBus and observes VIP changes, which rerun
 * updateExpandButton and, outside user-research mode, updateCharacterCount. A text watcher reruns
 * the count on every edit. The start button's selected state marks the text as submittable:
 * updateCharacterCount selects it for 1 to 100 characters, while updateExpandButton and
 * user-research mode force it on. The context must be a LifecycleOwner.
 */
package com.dranonix.art.generator.view.promptAI;

import app.keyboard.KeyboardUtil;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.Subscribe;

import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.PromptAIManager;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.VipViewModel;

import org.greenrobot.eventbus.ThreadMode;

import event.UserResearchPreparedEvent;

import app.ui.binding.PromptAiStartBinding;

import listener.SimpleTextWatcher;

import app.files.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import analytics.EventTracker;

import app.task5.FeatureType;

/**
 * 输入提示词视图组件
 */
public class PromptAIStartView extends RelativeLayout {
    /**
     * Content height in pixels at or above which updateContentHeight leaves the content area
     * unchanged.
     */
    private static final int contentHeightThreshold = ScreenUtils.dpToPx(326f);

    private PromptAiStartBinding binding;
    private StartCallback callback;
    /**
     * When true, the input is read-only and hidden behind the user-research panel, and the start
     * button stays selected.
     */
    private boolean userResearchMode = false;

    public interface StartCallback {
        void onClose();
        void onHelp();
        void onSubmit(String content);
        void onRefine();
        void onExpand();
        void onBack();
    }

    public PromptAIStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens here, and again in onAttachedToWindow only if it is missing,
        // because onDetachedFromWindow unregisters. A view that is detached and reattached
        // therefore keeps receiving UserResearchPreparedEvent.
        EventBus.getDefault().register(this);
        initView();
        bindClickListeners();
        observeUserState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView() {
        // 使用ViewBinding进行布局
        binding = PromptAiStartBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.contentEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is dimmed to 0.3 alpha while the input is empty and fully
                // opaque otherwise.
                if (!TextUtils.isEmpty(binding.contentEdit.getText().toString())) {
                    binding.clearButton.setAlpha(1f);
                } else {
                    binding.clearButton.setAlpha(0.3f);
                }
                updateCharacterCount();
            }
        });
        binding.contentEdit.setBackground(null);

        binding.clearButton.setAlpha(0.3f);
        binding.contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            Log.e("111", "onFocusChange: " + hasFocus + "  " + v);
        });
        updateExpandButton();
        binding.remainingExpansionLayout.setBackgroundResource(R.drawable.shape_bg_393941_6dp);
        binding.rewardPointsView.setOnClickListener(this::onExpandClick);
        updateCharacterCount();
    }

    private void updateCharacterCount() {
        // Counts the characters of the current text, treating a null text as 0.
        int nums = binding.contentEdit.getText()==null?0:binding.contentEdit.getText().toString()==null?0:binding.contentEdit.getText().toString().length();
        String text = nums + "/100";
        SpannableString spannableString = new SpannableString(text);
        
        // 计算数字部分的长度（不包括"/100"）
        int numberLength = String.valueOf(nums).length();
        
        // For 105 characters the text reads "105/100" and its first three characters turn red. At
        // 100 or fewer, the digits are white (-1 is opaque white as a colour int) and the
        // over-limit notice is hidden. Above 100 the notice is left as it is; only onGenerateClick
        // shows it.
        if (nums > 100) {
            // 如果超过100，数字部分用红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            binding.overLimitText.setVisibility(GONE);

            // 数字部分用白色
            spannableString.setSpan(new ForegroundColorSpan(-1), 0, numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        binding.contentCountText.setText(spannableString);
        // The button is selected only for 1 to 100 characters, and onGenerateClick treats a
        // selected button as ready to submit.
        boolean enable = nums<=100&&nums>0;
        binding.startDrawingButton.setSelected(enable);
    }

    private void applyUserResearchMode() {
        // Research mode hides the clear button and the count, and makes the content area invisible
        // while it keeps its space. It also shows the research panel.
        binding.clearButton.setVisibility(userResearchMode ? GONE : VISIBLE);
        binding.contentContainer.setVisibility(userResearchMode ? INVISIBLE : VISIBLE);
        binding.contentCountText.setVisibility(userResearchMode ? GONE : VISIBLE);
        binding.userResearchLayout.setVisibility(userResearchMode ? VISIBLE : GONE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.historyButton.getLayoutParams();
        // The history button's bottom margin is 24 dp in research mode and 11 dp otherwise.
        params.bottomMargin = ScreenUtils.dpToPx(userResearchMode ? 24f : 11f);
        binding.historyButton.setLayoutParams(params);

        if (userResearchMode) {
            binding.overLimitText.setVisibility(GONE);
            binding.startDrawingButton.setSelected(true);
            // A null key listener makes the input ignore typing. The else branch restores a plain
            // text key listener and recomputes the count, so the selected state follows the text
            // again.
            binding.contentEdit.setKeyListener(null);
            binding.userResearchButton.setEnabled(false);
            binding.userResearchText.setText(getContext().getString(R.string.dialog_prompt_ai_start_user_research_preparing));
            EventTracker.gptExpandSurveyPopup();
        } else {
            binding.contentEdit.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
            updateCharacterCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserResearchPreparedEvent(UserResearchPreparedEvent event) {
        // The event is applied only while the view is visible; a hidden view picks up the mode on
        // its next show.
        if (getVisibility() == View.VISIBLE) {
            applyUserResearchMode();
        }
    }

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        
        binding.historyButton.setOnClickListener(this::onHelpClick);
        
        binding.clearButton.setOnClickListener(this::onClearClick);
        
        binding.startDrawingButton.setOnClickListener(this::onGenerateClick);
        
        binding.userResearchButton.setOnClickListener(this::onRefineClick);
        
        binding.moreInfoButton.setOnClickListener(this::onBackClick);
        
        binding.countLayout.setOnClickListener(this::onVipClick);
    }

    /**
     * 设置回调接口
     */
    public void setCallback(StartCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示视图
     */
    public void show() {
        setVisibility(VISIBLE);
        applyUserResearchMode();
        // Focus and keyboard are requested 300 ms later, and focusInputAndShowKeyboard skips them
        // if the view was hidden in the meantime.
        binding.contentEdit.postDelayed(this::focusInputAndShowKeyboard, 300);
    }

    public void updateContentHeight(int height) {
        // -1 resets the content area to 276 dp. A height below the threshold shrinks the area by
        // the shortfall: a height equal to 300 dp gives 276 + 300 − 326 = 250 dp. A height at or
        // above the threshold leaves the area unchanged.
        if (height==-1) {
            ViewGroup.LayoutParams params = binding.contentLayout.getLayoutParams();
            params.height = ScreenUtils.dpToPx(276f);
            binding.contentLayout.setLayoutParams(params);
        }else {
            if (height<contentHeightThreshold) {
                ViewGroup.LayoutParams params = binding.contentLayout.getLayoutParams();
                params.height = ScreenUtils.dpToPx(276f) + height - contentHeightThreshold;
                binding.contentLayout.setLayoutParams(params);
                Log.e("TAG", "updateContentHeight: "+contentHeightThreshold +"  "+ height+"   "+params.height);
            }
        }
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        setVisibility(GONE);
        KeyboardUtil.hideKeyboardForEditText(binding.contentEdit);
        binding.contentEdit.clearFocus();
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        binding.contentEdit.setText(content);
    }

    private void onCloseClick(View v) {
        if (callback != null) {
            callback.onClose();
        }
    }

    private void onHelpClick(View v) {
        if (callback != null) {
            callback.onHelp();
        }
    }

    private void onClearClick(View v) {
        // setText also fires the text watcher, so the explicit count call repeats the same update.
        binding.contentEdit.setText("");
        updateCharacterCount();
    }

    private void onGenerateClick(View v) {
        // The access gate runs before the text check. A non-VIP user with no free expansions goes
        // to the VIP page. A VIP user whose points are at or below the expansion cost goes to the
        // shop, so with a cost of 10 a balance of exactly 10 opens the shop.
        boolean isVip = VipViewModel.getInstance().vipStatus.getValue();
        int pointsNeed = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.PROMPT_EXPANSION);
        //付费用户积分不够时购买积分
        if (!isVip) {
            if (PromptAIManager.getInstance().getFreeTimes()<=0) {
                VipLauncher.start(getContext(), 30);
                return;
            }
        }else {
            int points = BillingManager.Companion.getPoints();
            if (points <= pointsNeed) {
                ShopActivity.launchFromContext(getContext(), 15);
                return;
            }
        }

        // Past the gate, a selected button submits. Otherwise research mode shows a warning toast,
        // more than 100 characters reveals the over-limit notice, and any other case shows the
        // empty-content snackbar.
        if (binding.startDrawingButton.isSelected()) {
            submitPrompt();
        } else {
            if (userResearchMode) {
                ToastUtils.showToast(getContext().getString(R.string.dialog_prompt_ai_start_user_research_warning));
            }else {
                int nums = binding.contentEdit.getText() == null ?
                        0 : binding.contentEdit.getText() == null ?
                        0 : binding.contentEdit.getText().toString().length();
                if (nums > 100) {
                    binding.overLimitText.setVisibility(VISIBLE);
                } else {
                    ToastUtils.showStyledSnackbar(binding.getRoot(), getContext().getString(R.string.prompt_ai_start_empty_content), true);
                }
            }
        }
    }

    private void submitPrompt() {
        if (callback != null) {
            // Sends the current text as a string, or null when the editor has no text object.
            callback.onSubmit(binding.contentEdit.getText()!=null?binding.contentEdit.getText().toString():null);
        }
    }

    private void onRefineClick(View v) {
        if (callback != null) {
            callback.onRefine();
        }
    }

    private void onBackClick(View v) {
        if (callback != null) {
            callback.onBack();
        }
    }

    private void onExpandClick(View v) {
        if (callback != null) {
            callback.onExpand();
        }
    }

    private void onVipClick(View v) {
        // Non-VIP users go to the VIP page and VIP users go to the points shop, using the same
        // source codes as onGenerateClick.
        if (!VipViewModel.getInstance().vipStatus.getValue()) {
            //去vip页面
            VipLauncher.start(getContext(),30);
        }else {
            //去积分shop页面
            ShopActivity.launchFromContext(getContext(), 15);
        }
    }

    private LifecycleOwner getLifecycleOwner() {
        // The cast requires the context to be a LifecycleOwner; any other context throws
        // ClassCastException when observeUserState runs in the constructor.
        return (LifecycleOwner) getContext();
    }

    private void observeUserState(){
        VipViewModel.getInstance().vipEvent.observe(
                getLifecycleOwner(),
                this::onUserStateChanged
        );
    }

    /**
     * The isVip argument is not read; updateExpandButton rereads the VIP status itself.
     */
    private void onUserStateChanged(Boolean isVip){
        updateExpandButton();
        if (!userResearchMode) {
            updateCharacterCount();
        }
    }

    private void updateExpandButton() {
        boolean vipStatus = VipViewModel.getInstance().vipStatus.getValue();
        int pointsNeed = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.PROMPT_EXPANSION);
        int points = BillingManager.Companion.getPoints();
        // A free expansion counts only for non-VIP users who have free times left.
        boolean hasFreeExpansion = !vipStatus && PromptAIManager.getInstance().getFreeTimes() > 0;
        // This forces the selected state to true regardless of the current text, until the
        // character count is next recomputed.
        binding.startDrawingButton.setSelected(true);
        binding.startDrawingButton.setUseRewardPoints(pointsNeed);
        // With a free expansion, the button shows the remaining count, hides the point cost and
        // stays unlocked. A VIP user sees the points view and cost, and the button locks when
        // points fall below the cost. A non-VIP user with no free times sees a count of 0, no
        // cost, and a locked button.
        if (hasFreeExpansion) {
            binding.remainingExpansionLayout.setVisibility(VISIBLE);
            binding.rewardPointsView.setVisibility(GONE);
            binding.countText.setText(String.valueOf(PromptAIManager.getInstance().getFreeTimes()));
            binding.startDrawingButton.hideRewardPoints();
            binding.startDrawingButton.setText(getContext().getString(R.string.dialog_prompt_ai_start_start_expansion));
            binding.startDrawingButton.setLocked(false);
        } else {
            binding.startDrawingButton.showRewardPoints();
            binding.remainingExpansionLayout.setVisibility(GONE);
            if (vipStatus) {
                binding.rewardPointsView.setVisibility(VISIBLE);
                binding.startDrawingButton.showRewardPoints();
                // Points equal to the cost unlock the button here; for example, 10 points against
                // a cost of 10.
                if (points>=pointsNeed) {
                    binding.startDrawingButton.setText(getContext().getString(R.string.dialog_prompt_ai_start_start_expansion));
                    binding.startDrawingButton.setLocked(false);
                }else {
                    binding.startDrawingButton.setText(getContext().getString(R.string.gpt_prompt_fun_no_card));
                    binding.startDrawingButton.setLocked(true);
                }
            }else{
                binding.remainingExpansionLayout.setVisibility(VISIBLE);
                // 无免费次数且未订阅
                binding.countText.setText(String.valueOf(0));
                binding.rewardPointsView.setVisibility(GONE);
                binding.startDrawingButton.hideRewardPoints();
                binding.startDrawingButton.setText(getContext().getString(R.string.dialog_prompt_ai_start_start_expansion));
                binding.startDrawingButton.setLocked(true);
            }
        }
    }

    private void focusInputAndShowKeyboard() {
        // isShown is false when this view or any ancestor is not visible, so hiding the view
        // within the 300 ms delay cancels the focus.
        if (!isShown()) return;
        binding.contentEdit.requestFocus();
        // Places the cursor after the last character.
        binding.contentEdit.setSelection(binding.contentEdit.getText().length());
        KeyboardUtil.showKeyboardForEditText(binding.contentEdit);
    }
}
