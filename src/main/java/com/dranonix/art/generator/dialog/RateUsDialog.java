/*
 * Asks the user to rate the app for a reward, with highlighted keywords in the title and message
 * and two buttons. A constructor flag chooses between two message-and-key string pairs, while the
 * title is the same in both cases. Each button dismisses the dialog and logs an EventTracker
 * event. Only the rate button also notifies the optional RateUsListener.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;

import analytics.EventTracker;

import app.ui.binding.DialogRewardRateStarsBinding;

public class RateUsDialog extends BaseDialog {
    /**
     * Fixed by the constructor and read once, by bindTexts during onCreate.
     */
    private boolean useAltMessage = false;
    DialogRewardRateStarsBinding binding = DialogRewardRateStarsBinding.inflate(getLayoutInflater());

    public interface RateUsListener {
        void onConfirm();
    }

    private RateUsListener listener;

    public RateUsDialog(Context c, boolean useAltMessage) {
        super(c);
        this.useAltMessage = useAltMessage;
    }

    private void setupListeners() {
        binding.okButton.setOnClickListener(this::onRateClicked);
        binding.cancelButton.setOnClickListener(this::onLaterClicked);
    }

    private void bindTexts() {
        // One colour is shared by the title and by whichever message variant is chosen. Each call
        // passes a full string plus a keyword within it to TextViewUtil.setHighlightedText.
        int color = Color.parseColor("#A6D5F3");
        TextViewUtil.setHighlightedText(binding.titleText,
                getContext().getString(R.string.rate_us_five_stars_to_get_gift),
                getContext().getString(R.string.rate_us_five_stars_to_get_gift_key),
                color);
        if (useAltMessage) {
            TextViewUtil.setHighlightedText(
                    binding.messageText,
                    getContext().getString(R.string.rate_us_five_stars_to_get_gift_message2),
                    getContext().getString(R.string.rate_us_five_stars_to_get_gift_message_key2),
                    color);
        } else {
            TextViewUtil.setHighlightedText(binding.messageText,
                    getContext().getString(R.string.rate_us_five_stars_to_get_gift_message),
                    getContext().getString(R.string.rate_us_five_stars_to_get_gift_message_key),
                    color);
        }
    }

    /**
     * Order is dismiss, then the listener, then the go-rate event. The event is logged even when
     * no listener is set.
     */
    private void onRateClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
        EventTracker.rewardRatingDialogGoRate();
    }

    /**
     * The listener is not told about this choice; only the close event is logged.
     */
    private void onLaterClicked(View v) {
        dismiss();
        EventTracker.rewardRatingDialogClose();
    }

    public void setListener(RateUsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindTexts();
        setupListeners();
    }
}
