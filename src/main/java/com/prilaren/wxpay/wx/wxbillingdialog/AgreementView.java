/*
 * Shows a checkbox image next to a text holding two tappable links, and lets callers block an
 * action until the checkbox is set. When ToastInterceptor is disabled, the view hides itself and
 * inflates nothing, which leaves checkBox null. Otherwise a link tap goes to the shared
 * ToastInterceptor listener with an index, and a tap on the checkbox toggles its selected state.
 * shakeIfUnchecked reads that selected state.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

import app.wxpay.ToastInterceptor;

public class AgreementView extends RelativeLayout {
    private ImageView checkBox;
    private TextView agreementText;

    public AgreementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Index 0 comes from the agreementFirstLink span and index 1 from agreementSecondLink; when no
     * listener is registered, the tap does nothing.
     */
    private void onAgreementLinkClick(int index) {
        if (ToastInterceptor.getInstance().listener != null) {
            ToastInterceptor.getInstance().listener.onLinkClick(getContext(), index);
        }
    }

    private void initViews(Context context) {
        // Returning here leaves checkBox and agreementText null; shakeIfUnchecked treats a null
        // checkBox as accepted.
        if (!ToastInterceptor.getInstance().enabled) {
            setVisibility(GONE);
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_agreement, this);
        checkBox = view.findViewById(R.id.agreementCheck);
        agreementText = view.findViewById(R.id.agreementText);
        String raw = context.getString(R.string.agreementFormat);
        String linkText0 = context.getString(R.string.agreementSecondLink);
        String linkText1 = context.getString(R.string.agreementFirstLink);
        // The second link text fills the first format argument and the first link text fills the
        // second, so each span is located by searching the formatted text rather than by argument
        // position.
        String formatted = String.format(raw, linkText0, linkText1);
        // indexOf gives -1 when the link text is not found; max(0, …) makes the span start at 0
        // instead.
        int start1 = Math.max(0, formatted.indexOf(linkText1));
        int end1 = start1 + linkText1.length();
        SpannableString spannable = new SpannableString(formatted);
        // Each span is inclusive at its start and exclusive at its end, so it covers exactly the
        // link characters.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreementLinkClick(0);
            }
        }, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                // Only the paint color is set here.
                tp.setColor(Color.parseColor("#5781EF"));
            }
        }, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int start0 = Math.max(0, formatted.indexOf(linkText0));
        int end0 = start0 + linkText0.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onAgreementLinkClick(1);
            }
        }, start0, end0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#5781EF"));
            }
        }, start0, end0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannable);
        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick handlers;
        // without it the links would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        checkBox.setOnClickListener(v -> toggleChecked(v));
    }

    private void toggleChecked(View v) {
        // The selected state serves as the checked flag that shakeIfUnchecked reads.
        checkBox.setSelected(!checkBox.isSelected());
    }

    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: at density 3, 5dp gives 15.5 and casts to
        // 15; at density 2.75 it gives 14.25 and casts to 14.
        return (int) (dp * density + 0.5f);
    }

    // Returns true when the agreement is accepted or not shown; otherwise shakes the view and returns false.
    public boolean shakeIfUnchecked() {
        // A view that is not visible never blocks, whether it is GONE because ToastInterceptor is
        // disabled or was hidden by a caller.
        if (checkBox == null || checkBox.isSelected() || getVisibility() != VISIBLE) {
            return true;
        }
        int offset = dpToPx(5.0f);
        // The keyframes shift the view horizontally by -1, +2, -2, +2 and -1 times offset at 12%,
        // 36%, 60%, 84% and 100% of the 500 ms run; at density 3 that is -15, 30, -30, 30 and -15
        // px.
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.12f, -offset),
                Keyframe.ofFloat(0.36f, offset * 2),
                Keyframe.ofFloat(0.6f, -offset * 2),
                Keyframe.ofFloat(0.84f, offset * 2),
                Keyframe.ofFloat(1.0f, -offset));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, holder);
        animator.setDuration(500);
        animator.start();
        return false;
    }
}
