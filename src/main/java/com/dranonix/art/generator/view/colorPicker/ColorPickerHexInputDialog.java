package com.dranonix.art.generator.view.colorPicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.dialog.BaseCommDialog;

/**
 * Typing a colour as six hex digits (no '#') for the colour picker: confirm hands the digits to
 * the listener, the cancel button or back reports a cancel.
 */
public class ColorPickerHexInputDialog extends BaseCommDialog {
    public OnHexInputListener listener;
    private final String hex;
    private EditText input;

    public ColorPickerHexInputDialog(Context context, String hex) {
        super(context);
        this.hex = hex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView hash = new TextView(context);
        hash.setText("#");
        hash.setTextColor(Color.BLACK);
        row.addView(hash);
        input = new EditText(context);
        input.setTextColor(Color.BLACK);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        input.setText(hex);
        input.setSelection(input.getText().length());
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(row);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            dismiss();
            notifyCancel();
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> onConfirmClicked());
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(dialog -> notifyCancel());
    }

    /** Six hex digits go to the listener; anything else marks the field red and keeps the dialog. */
    private void onConfirmClicked() {
        String text = input.getText().toString().trim();
        if (!text.matches("[0-9a-fA-F]{6}")) {
            input.setTextColor(Color.RED);
            return;
        }
        if (listener != null) {
            listener.onConfirm(text);
        } else {
            dismiss();
        }
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnHexInputListener {
        void onConfirm(String color);

        void onCancel();
    }
}
