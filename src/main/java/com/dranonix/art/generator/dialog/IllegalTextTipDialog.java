/*
 * Shows a notice about disallowed words with two styled lines. In the first, a key phrase is
 * tinted and linked to the user agreement; in the second, three key strings are tinted purple
 * through TextViewUtil. The view binding is inflated when the dialog is constructed, and the text
 * and spans are built in onCreate. The single button dismisses the dialog and then notifies an
 * optional TipClickListener. The back key is consumed, so the button is the way to close it.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;

import app.ui.binding.IllegalTextTipBinding;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;

//不合规文字提示弹窗
public class IllegalTextTipDialog extends BaseDialog {
    /**
     * A field initializer, so it runs right after the BaseDialog constructor; getLayoutInflater
     * must already work at that point.
     */
    IllegalTextTipBinding binding = IllegalTextTipBinding.inflate(getLayoutInflater());

    private TipClickListener listener;

    public IllegalTextTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        setupTipText();

        initClickListeners();

    }

    private void setupTipText() {
        String content = getContext().getString(R.string.use_illegal_words_tip);
        String targetText = getContext().getString(R.string.use_illegal_words_tip_key);

        SpannableString spannableString = new SpannableString(content);

        // Spans are added only when both strings are non-empty and the content contains the key;
        // otherwise the plain message is shown, and only the first occurrence is styled.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(targetText) && content.contains(targetText)) {
            int start = Math.max(0, content.indexOf(targetText));
            int end = start + targetText.length();

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#BBC7F1")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span covers the same range as the color span and opens the user agreement in
            // LocalHtmlActivity with the dialog's context.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LocalHtmlActivity.openUserAgreement(getContext());
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#BBC7F1"));
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        binding.tvMessage.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        String illegalStr = getContext().getString(R.string.illegal_result_img_text4);

        String[] illegalStrs = new String[]{
                getContext().getString(R.string.illegal_result_img_text4_key1),
                getContext().getString(R.string.illegal_result_img_text4_key2),
                getContext().getString(R.string.illegal_result_img_text4_key3)};

        TextViewUtil.setColoredTexts(binding.tvIllegalText, illegalStr, illegalStrs, Color.parseColor("#A685F8"));
    }

    private void initClickListeners() {
        binding.tvBtnCancel.setOnClickListener(this::onConfirmClick);
    }

    /**
     * The dialog is dismissed first, so the listener runs after it has started closing.
     */
    private void onConfirmClick(View view) {
        dismiss();

        if (listener != null) {
            listener.onTipClick();
        }
    }

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    public interface TipClickListener {
        void onTipClick();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the tip on screen until the button is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
