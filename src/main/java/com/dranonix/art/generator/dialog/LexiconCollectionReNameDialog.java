/*
 * Edits a name in a popup that shows an optional initial name and opens the keyboard shortly after
 * it is built. A name is valid when it is non-empty and shorter than 20 characters. A TextWatcher
 * keeps the length hint's color and the save button's background in step with that rule. Save does
 * nothing for an invalid name and otherwise closes the popup; every dismissal clears focus and
 * hides the keyboard first.
 */
package com.dranonix.art.generator.dialog;

import app.keyboard.KeyboardUtil;
import app.ui.binding.NameEditDialogBinding;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.files.ScreenUtils;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LexiconCollectionReNameDialog extends CenterPopupView {

    private String initialName; // 初始名称

    NameEditDialogBinding binding;

    protected LexiconCollectionReNameDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        binding = NameEditDialogBinding.bind(this);
        setupEditText();
        bindClicks();
    }

    private void setupEditText() {
        if (!TextUtils.isEmpty(initialName)) {
            binding.etName.setText(initialName);
        }

        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String etName = binding.etName.getText().toString();
                // The two checks are complementary, so exactly one color applies: 20 or more
                // characters turn the hint red, and 19 or fewer, or an empty field, set it back to
                // gray.
                if (!TextUtils.isEmpty(etName) && etName.length() >= 20) {
                    binding.tvMaxSize.setTextColor(Color.RED);
                }
                if (TextUtils.isEmpty(etName) || etName.length() < 20) {
                    binding.tvMaxSize.setTextColor(Color.parseColor("#858586"));
                }

                //名字为空或者名字超出20
                boolean isEnableState = false;
                // Example: 19 characters enable the bg2 background, while 20 characters or an
                // empty field give bg6.
                if (!TextUtils.isEmpty(etName) && etName.length() < 20) {
                    isEnableState = true;
                }
                binding.tvSave.setBackgroundResource(isEnableState ? R.drawable.shape_color_btn_bg2 : R.drawable.shape_color_btn_bg6);

            }
        });

        // The watcher was attached after setText above, so the same rule is applied once here for
        // the initial text.
        String etName = binding.etName.getText().toString();
        boolean isEnableState = false;
        if (!TextUtils.isEmpty(etName) && etName.length() < 20) {
            isEnableState = true;
        }
        binding.tvSave.setBackgroundResource(isEnableState ? R.drawable.shape_color_btn_bg2 : R.drawable.shape_color_btn_bg6);

        // Focus and the keyboard are requested 200 ms later through the EditText's handler rather
        // than during onCreate.
        binding.etName.postDelayed(() -> {
            focusInput();
        }, 200);

    }

    private void bindClicks() {
        binding.tvSave.setOnClickListener(this::onConfirmClick);
        binding.ivBtnCancel.setOnClickListener(this::onCancelClick);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.name_edit_dialog;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }


    private void onConfirmClick(View view) {
        String etName = binding.etName.getText().toString();
        boolean isSuccess = false;
        // The button background is only visual, so this repeat of the rule is what actually blocks
        // saving an invalid name.
        if (!TextUtils.isEmpty(etName) && etName.length() < 20) {
            isSuccess = true;
        }
        if (!isSuccess) {
            return;
        }

        binding.etName.clearFocus();
        KeyboardUtil.hideKeyboardForView(binding.etName);

        dismiss();
    }

    private void onCancelClick(View view) {
        binding.etName.clearFocus();
        KeyboardUtil.hideKeyboardForView(binding.etName);

        dismiss();
    }

    public void setCallback(ReNameCallback callback) {
    }

    public interface ReNameCallback {
    }

    private void focusInput() {
        binding.etName.requestFocus();
        KeyboardUtil.showKeyboardForView(binding.etName);
    }

    @Override
    public void dismiss() {
        // Clearing focus and hiding the keyboard here covers every close path, including
        // dismissals called from outside the popup.
        binding.etName.clearFocus();
        KeyboardUtil.hideKeyboardForView(binding.etName);

        super.dismiss();
    }
}
