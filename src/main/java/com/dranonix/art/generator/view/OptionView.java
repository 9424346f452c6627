/*
 * The id and message given at construction are kept for the screen to read back. Both the text
 * colour and the background are state lists keyed on selected, so setSelected alone restyles the
 * row.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranonix.art.generator.utils.DensityUtils;

/**
 * One answer row of the rate-us questionnaire (RateUsTeaseActivity): shows its text and toggles
 * selected on tap; the screen reads the text and the option's index of the selected rows.
 */
public class OptionView extends AppCompatTextView {
    private final int messageId;
    private final String message;

    public OptionView(Context context, int messageId, String message) {
        super(context);
        this.messageId = messageId;
        this.message = message;
        setText(message);
        setGravity(Gravity.CENTER);
        setTextSize(13f);
        // The selected state comes first because state lists take the first match. The empty set
        // matches anything, so in the reverse order the selected look would never show.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#0B0B0C"), Color.WHITE}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, rounded(Color.parseColor("#97F4FF")));
        background.addState(new int[]{}, rounded(Color.parseColor("#33FFFFFF")));
        setBackground(background);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtils.dp2px(8f));
        return drawable;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }
}
