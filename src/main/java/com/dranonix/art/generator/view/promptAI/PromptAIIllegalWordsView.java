/*
 * Shows the illegal-words notice. It holds a tip whose key phrase is coloured, underlined and
 * opens the user agreement when tapped, a second text with three highlighted keywords, and two
 * buttons that forward to IllegalWordsCallback. All text is built once in the constructor from
 * string resources; after that only the callback can change, and clicks before setCallback are
 * dropped.
 */
package com.dranonix.art.generator.view.promptAI;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;

import app.ui.binding.PromptIllegalTextTipBinding;

/**
 * 非法词汇提示视图组件
 */
public class PromptAIIllegalWordsView extends RelativeLayout {

    private PromptIllegalTextTipBinding binding;
    private IllegalWordsCallback callback;

    public interface IllegalWordsCallback {
        void onConfirm();
        void onCancel();
    }

    public PromptAIIllegalWordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptAIIllegalWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = PromptIllegalTextTipBinding.inflate(LayoutInflater.from(getContext()), this, true);
        String tip1 = this.getContext().getString(R.string.use_illegal_words_tip);
        String tip1Key = this.getContext().getString(R.string.use_illegal_words_tip_key);
        SpannableString spannableString = new SpannableString(tip1);
        // Styling happens only when both strings are non-empty and the tip contains the key. A
        // translation that lacks the key shows as plain text, and only the first occurrence of the
        // key is styled.
        if (!TextUtils.isEmpty(tip1) && !TextUtils.isEmpty(tip1Key) && tip1.contains(tip1Key)) {
            int start = tip1.indexOf(tip1Key);
            if (start < 0) {
                start = 0;
            }
            // For example, a key of length 4 found at index 10 gives start 10 and an exclusive end
            // of 14, so characters 10 to 13 are styled.
            int end = start + tip1Key.length();
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#BBC7F1")),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // Tapping the key phrase opens the user agreement through LocalHtmlActivity, using
            // this view's context.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LocalHtmlActivity.openUserAgreement(getContext());
                }
            };
            spannableString.setSpan(clickableSpan,
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Besides underlining, this span sets the highlight colour on the paint each time it
            // draws the phrase.
            spannableString.setSpan(new UnderlineSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(Color.parseColor("#BBC7F1"));
                                        }
                                    },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        binding.tvMessage.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the phrase
        // would be styled but would do nothing.
        binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        String tip4 = this.getContext().getString(R.string.illegal_result_img_text4);
        String[] keyWords = {
                this.getContext().getString(R.string.illegal_result_img_text4_key1),
                this.getContext().getString(R.string.illegal_result_img_text4_key2),
                this.getContext().getString(R.string.illegal_result_img_text4_key3)
        };
        int colorHex = Color.parseColor("#A685F8");
        // Passes the second tip and its three keyword strings, so each keyword is shown in a
        // second highlight colour.
        TextViewUtil.setColoredTexts(binding.tvIllegalText4, tip4, keyWords, colorHex);
        bindListeners();
    }

    private void bindListeners() {
        // The cancel text's click reaches onConfirm, and the done text's click reaches onCancel.
        binding.tvBtnCancel.setOnClickListener(this::onConfirmClick);
        
        binding.tvBtnDone.setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(View v) {
        if (callback != null) {
            callback.onConfirm();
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
    public void setCallback(IllegalWordsCallback callback) {
        this.callback = callback;
    }
}
