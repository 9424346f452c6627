/*
 * Shows how many extra cards were granted, capping the count by type before formatting it into the
 * claimed text in onCreate.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.DialogSigninSuccessBinding;

public class ExtraCardsDialog extends BaseDialog {
    /**
     * Static and not final, so a change affects every dialog built afterwards.
     */
    public static int defaultCardCount = 120;
    public static int maxCardCount = 240;

    private final int type;
    private final int count;
    private final DialogSigninSuccessBinding binding;

    public ExtraCardsDialog(Context context, int type, int count) {
        super(context);
        this.type = type;
        this.count = count;
        binding = DialogSigninSuccessBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        updateCardText();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void updateCardText() {
        // Type 1 caps at defaultCardCount and any other type at maxCardCount. With count 150, type
        // 1 shows 120 and type 2 shows 150. A cap of 0 or less is shown as is.
        int baseCount = (1 == type) ? defaultCardCount : maxCardCount;
        String cardText = String.valueOf(baseCount > 0 ? Math.min(baseCount,count) : baseCount);
        binding.tvClaimed.setText(String.format(getContext().getString(R.string.get_Extra_Cards), cardText));
    }

}
