/*
 * A configurable result dialog. Chained setters store the icon, texts, layout mode and a
 * Callback2, and applyContent copies them into the views each time the dialog starts. In
 * single-button mode the singleButton view is hidden and buttonLayout, which holds the negative
 * and positive buttons, is shown; otherwise the reverse. Each click is throttled through
 * Throttle.tryAcquire(200L), dismisses the dialog and calls one callback method. The positive
 * button is also gated by the embedded AgreementView when showAgreement is set.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dranonix.art.generator.cn.R;

import app.util.Throttle;

public class MessageDialog extends BaseDialog {
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Bound to R.id.singleButton and shows confirmText; its click calls Callback2.onCancel.
     */
    private TextView confirmButton;
    /**
     * Bound to R.id.negativeButton and shows cancelText; its click calls Callback2.onConfirm.
     */
    private TextView singleButtonText;
    /**
     * Bound to R.id.positiveText and shows secondaryText with an optional left icon.
     */
    private TextView cancelButton;
    private LinearLayout buttonContainer;
    private Callback2 callback;
    private String confirmText;
    private String cancelText;
    private int iconRes;
    private String message;
    private String title;
    private boolean singleButton;
    private boolean showAgreement;
    /**
     * -1 means no icon; any other value is loaded as a drawable resource.
     */
    private int secondaryIconRes = -1;
    private String secondaryText;

    public MessageDialog(Activity activity) {
        super(activity, R.layout.dialog_message, (int) (activity.getResources().getDisplayMetrics().widthPixels - 60 * activity.getResources().getDisplayMetrics().density), -2, false, true);
    }

    private void onCancelClick(View v) {
        // When tryAcquire returns false, the click is ignored and the dialog stays open.
        if (!Throttle.tryAcquire(200L)) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    // Only blocked by the agreement when the agreement is shown and not accepted.
    private void onAgreementConfirm(AgreementView agreementView, View v) {
        if (!Throttle.tryAcquire(200L)) {
            return;
        }
        // shakeIfUnchecked runs first and returns true for a hidden agreement row, so when
        // showAgreement is false the button neither shakes nor blocks.
        if (agreementView.shakeIfUnchecked() || !showAgreement) {
            dismiss();
            if (callback != null) {
                callback.onAlternate();
            }
        }
    }

    private void onConfirmClick(View v) {
        if (!Throttle.tryAcquire(200L)) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void applyContent() {
        // When singleButton is true, the two-button row is shown; when false, only the
        // singleButton view is shown.
        if (singleButton) {
            confirmButton.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
        }
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        messageView.setText(message);
        confirmButton.setText(confirmText);
        singleButtonText.setText(cancelText);
        cancelButton.setText(secondaryText);
        // Only a set icon replaces the compound drawables; otherwise the button keeps those from
        // the layout.
        if (secondaryIconRes != -1) {
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), secondaryIconRes, null);
            cancelButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public MessageDialog setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    public MessageDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MessageDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Read in onCreate and on each positive click, so set it before the first show.
     */
    public MessageDialog setShowAgreement(boolean showAgreement) {
        this.showAgreement = showAgreement;
        return this;
    }

    public MessageDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconView = findViewById(R.id.iconImage);
        titleView = findViewById(R.id.titleText);
        messageView = findViewById(R.id.messageText);
        confirmButton = findViewById(R.id.singleButton);
        singleButtonText = findViewById(R.id.negativeButton);
        cancelButton = findViewById(R.id.positiveText);
        buttonContainer = findViewById(R.id.buttonLayout);
        AgreementView agreementView = findViewById(R.id.agreementView);
        // Read only once, here: a later setShowAgreement call still changes the click gate but not
        // whether the row is visible.
        if (!showAgreement) {
            agreementView.setVisibility(View.GONE);
        }
        singleButtonText.setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.positiveButton).setOnClickListener(v -> onAgreementConfirm(agreementView, v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart rather than onCreate means setters called after construction
        // take effect at each show.
        applyContent();
    }

    public MessageDialog setSecondaryIconRes(int secondaryIconRes) {
        this.secondaryIconRes = secondaryIconRes;
        return this;
    }

    public MessageDialog setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return this;
    }

    /**
     * Each method is tied to one button, as wired in onCreate; an implementation may leave any of
     * them empty.
     */
    public abstract static class Callback2 {
        public abstract void onConfirm();
        public abstract void onCancel();
        public abstract void onAlternate();
    }
}
