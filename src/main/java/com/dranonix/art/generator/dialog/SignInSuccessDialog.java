/*
 * Shows one message built from the days and reward numbers given to the constructor; tapping the
 * background view closes it.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.SaveSuccessDialogBinding;

/** Confirms the daily sign-in: its reward type and the sign-in points that were left to collect before it. */
public class SignInSuccessDialog extends BaseDialog {

    private final SaveSuccessDialogBinding binding;
    private final int days;
    private final int reward;

    public SignInSuccessDialog(Context context, int days, int reward) {
        super(context);
        this.days = days;
        this.reward = reward;
        binding = SaveSuccessDialogBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // days and reward fill the string's two format arguments in that order; for example, days
        // 3 and reward 10 put 3 and then 10 into the resource text.
        binding.titleText.setText(getContext().getString(R.string.dialog_sign_in_success_message, days, reward));
        binding.backgroundView.setOnClickListener(v -> dismiss());
    }
}
