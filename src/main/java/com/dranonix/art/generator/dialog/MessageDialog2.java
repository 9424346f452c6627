/*
 * Builds a confirmation dialog through chained setters and fills its views when it is shown:
 * onCreate looks up the views and wires the clicks, then onStart copies the stored title, message,
 * button texts and optional extra text into them. Unless compact mode is on, confirming requires
 * the check icon to be selected first; otherwise the content block shakes. The back key and
 * outside touches do not close the dialog, so the caller learns the outcome only through
 * ButtonCallback. Setter changes appear the next time onStart runs.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.binding.DialogEnquiryBinding;

import com.dranonix.art.generator.utils.DensityUtils;

public class MessageDialog2 extends BaseDialog {

    /**
     * Inflated at construction; the views are looked up from it in setupViews.
     */
    DialogEnquiryBinding binding = DialogEnquiryBinding.inflate(getLayoutInflater());
    private TextView titleView;
    private TextView dismissButton;
    private TextView confirmButton;
    private TextView extraView;
    private ImageView checkIcon;
    private SpannableString messageSpan;
    private TextView messageView;
    private SpannableString titleSpan;
    private ButtonCallback callback;
    private RelativeLayout contentLayout;
    private int gravity = Gravity.LEFT;
    private int padX = 0;
    private int padY = 0;
    private int style = -1;
    private boolean compact = false;
    private String dismissText;
    private String confirmText;
    private String extraText;

    public MessageDialog2(Context context) {
        super(context);
    }

    private void setupViews() {
        titleView = binding.tvTipContent;
        dismissButton = binding.tvInactive;
        confirmButton = binding.tvActive;
        extraView = binding.tvTitle;
        checkIcon = binding.ivTipsPoint;
        messageView = binding.tvTips;
        contentLayout = binding.rlTips;

        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Caps the title height at the screen height minus 450 dp, leaving that space for the rest
        // of the dialog.
        titleView.setMaxHeight(DensityUtils.getScreenHeight() - DensityUtils.dp2px(450f));
        // Compact mode hides the check block and gives the confirm button a 15 dp bottom margin in
        // its place; onConfirmClicked then skips the check requirement.
        if (compact) {
            binding.rlTips.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.tvActive.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dp2px(15f);
            binding.tvActive.setLayoutParams(layoutParams);
        }
        // Together with onKeyDown, this stops the back key and outside touches from closing the
        // dialog.
        setCancelable(false);
        bindClicks();
    }

    private void toggleCheck(View view) {
        checkIcon.setSelected(!checkIcon.isSelected());
    }

    /**
     * Closes at once with dismiss rather than animateOut, and calls the callback after that call
     * returns.
     */
    private void onDismissClicked(View view) {
        dismiss();

        if (callback != null) {
            callback.onDismiss();
        }
    }

    private void onConfirmClicked(View view) {
        // With shake = 5 dp, the content moves to -5, +10, -10 and +10 dp, ending at -5 dp, over
        // 500 ms.
        if (checkIcon.isSelected() || compact) {
            animateOut();

            if (callback != null) {
                callback.onConfirm();
            }
        } else {
            int shake = DensityUtils.dp2px(5f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.12F, -shake), Keyframe.ofFloat(0.36F, shake * 2), Keyframe.ofFloat(0.6F, -shake * 2), Keyframe.ofFloat(0.84F, shake * 2), Keyframe.ofFloat(1.0F, -shake)));
            animator.setDuration(500L);
            animator.start();
        }
    }

    private void bindClicks() {
        checkIcon.setOnClickListener(this::toggleCheck);

        dismissButton.setOnClickListener(this::onDismissClicked);

        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    /**
     * Runs on every onStart, so both buttons are made visible again each time. The extra text is
     * shown only when it is non-empty.
     */
    private void applyContent() {
        messageView.setText(messageSpan);
        titleView.setText(titleSpan);

        titleView.setGravity(gravity);
        titleView.setPadding(0, 0, DensityUtils.dp2px(12f), 0);

        confirmButton.setVisibility(View.VISIBLE);
        dismissButton.setVisibility(View.VISIBLE);

        dismissButton.setText(dismissText);
        confirmButton.setText(confirmText);

        if (!TextUtils.isEmpty(extraText)) {
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(extraText);
        }
    }

    public MessageDialog2 setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open, so the user must answer through a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        applyContent();
    }

    public MessageDialog2 setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public MessageDialog2 setMessageSpan(SpannableString messageSpan) {
        this.messageSpan = messageSpan;
        return this;
    }

    public MessageDialog2 setCallback(ButtonCallback callback) {
        this.callback = callback;
        return this;
    }

    public MessageDialog2 setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MessageDialog2 setCompact(boolean compact) {
        this.compact = compact;
        return this;
    }

    public MessageDialog2 setDismissText(String text) {
        this.dismissText = text;
        return this;
    }

    public MessageDialog2 setStyle(int style) {
        this.style = style;
        return this;
    }

    public MessageDialog2 setPadding(int horizontalPadding, int verticalPadding) {
        this.padX = horizontalPadding;
        this.padY = verticalPadding;
        return this;
    }

    public MessageDialog2 setTitleSpan(SpannableString titleSpan) {
        this.titleSpan = titleSpan;
        return this;
    }

    /**
     * Wraps plain text in a span; this and setTitleSpan write the same field, so the last call
     * wins.
     */
    public MessageDialog2 setTitleText(String titleText) {
        this.titleSpan = new SpannableString(titleText);
        return this;
    }

    /**
     * An abstract class rather than an interface, so a caller must subclass it and implement both
     * methods.
     */
    public static abstract class ButtonCallback {
        protected abstract void onDismiss();

        protected abstract void onConfirm();
    }
}
