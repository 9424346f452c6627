/*
 * Bottom-sheet dialog that edits one color through a picker view and a ColorInputPanel, with old
 * and new previews, an optional hex field and a ColorDialogListener. Each input feeds the other:
 * onColorChanged pushes picker changes into the panel with setHsv, and onPanelColorChanged pushes
 * panel changes into the picker with setColor. Both callbacks update newColor, the new preview and
 * the hex text when it is shown, then forward the color. Confirm reports newColor, cancel reports
 * the starting color, and a tap on the hex field opens a separate hex entry dialog. Instances come
 * from Builder, since the constructor is private.
 */
package com.dranonix.art.generator.view.colorPicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BaseCommDialog;
import com.dranonix.art.generator.utils.ThemeColorUtils;

public class ColorPickerDialog extends BaseCommDialog implements ColorPickerView.OnColorChangedListener, ColorInputPanel.OnPanelColorListener, View.OnClickListener, TextView.OnEditorActionListener {

    public LinearLayout rootLayout;
    public ColorPickerView colorPickerView;
    public View tabColorPanel;
    public ColorInputPanel colorInputPanel;

    private View hexLayout;
    private TextView hexInput;
    private ColorStateList hexTextColors;
    private CardView oldColorPanel;
    private CardView newColorPanel;

    /**
     * oldColor is the color the dialog opened with, or the one restored from saved state; newColor
     * tracks the latest edit from either input.
     */
    private int oldColor;
    private int newColor;
    /**
     * Gates the hex text update in both change callbacks.
     */
    private boolean hexVisible = false;
    private boolean oldPanelVisible = false;

    private ColorDialogListener listener;

    /** Set up views. */
    private void setupViews(int color) {

        // Order matters here: the input panel and the picker listener are set up before the final
        // setColorAndNotify, so any callback it triggers finds both ready.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_color_picker2, null);
        setContentView(dialogView);
        rootLayout = findViewById(R.id.llPickerRoot);

        colorPickerView = dialogView.findViewById(R.id.color_picker_view);
        oldColorPanel = dialogView.findViewById(R.id.old_color_panel);
        newColorPanel = dialogView.findViewById(R.id.new_color_panel);
        hexLayout = dialogView.findViewById(R.id.hex_layout);
        hexInput = dialogView.findViewById(R.id.et_hex);
        // The field is never typed into directly; a tap reaches onClick, which opens the hex
        // dialog.
        hexInput.setCursorVisible(false);
        hexInput.setOnClickListener(this);

        hexTextColors = hexInput.getTextColors();

        // Pads the preview row on both sides by the picker's drawing offset, rounded to whole
        // pixels.
        int alphaSliderOffset = Math.round(colorPickerView.getDrawingOffset());
        dialogView.findViewById(R.id.preview_layout).setPadding(alphaSliderOffset, 0, alphaSliderOffset, 0);

        View btnCancel = dialogView.findViewById(com.duowan.vnnlib.R.id.tv_cancel);
        View btnConfirm = dialogView.findViewById(R.id.tv_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        tabColorPanel = dialogView.findViewById(R.id.tab_color_panel);
        colorInputPanel = new ColorInputPanel(tabColorPanel, color, this);

        colorPickerView.setOnColorChangedListener(this);

        oldColor = color;
        oldColorPanel.setCardBackgroundColor(oldColor);

        colorPickerView.setColorAndNotify(color, true);
    }

    private void showHexDialog() {
        // The hex dialog gets the current color without the leading #, for example 336699.
        ColorPickerHexInputDialog hexInputDialog = new ColorPickerHexInputDialog(getContext(),formatHex(newColor).replace("#", ""));
        hexInputDialog.show();
        // INVISIBLE hides the picker while the hex dialog is up but keeps its space; both listener
        // paths below make it visible again.
        rootLayout.setVisibility(View.INVISIBLE);
        hexInputDialog.listener = new ColorPickerHexInputDialog.OnHexInputListener() {
            @Override
            public void onConfirm(String color) {
                int dColor = ThemeColorUtils.parseColor(color);
                colorPickerView.setColorAndNotify(dColor, true);
                // Rewrites the field with formatHex, so it always shows # plus six digits whatever
                // form was typed.
                hexInput.setText(formatHex(dColor));
                rootLayout.setVisibility(View.VISIBLE);
                hexInputDialog.dismiss();

            }

            @Override
            public void onCancel() {
                rootLayout.setVisibility(View.VISIBLE);
            }
        };
    }


    private void applyHexLengthFilter() {
        // Seven characters fit # plus six hex digits.
        hexInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

    }

    private void updateHexText(int color) {
        hexInput.setText(formatHex(color));
        // Restores the default text colors saved at setup, clearing any red error color.
        hexInput.setTextColor(hexTextColors);
    }

    private String formatHex(int num) {
        // Formatting the int as hex and keeping the last six digits drops the alpha: 0xFF336699
        // formats as FF336699 and becomes #336699.
        String result = String.format("%06X", num);
        return "#" + result.substring(Math.max(0, result.length() - 6));
    }

    @Override
    public void onColorChanged(float[] hsv) {
        // setHsv does not call the panel's listener, so this does not bounce back into
        // onPanelColorChanged. The panel keeps a reference to this hsv array.
        if (colorInputPanel != null) {
            colorInputPanel.setHsv(hsv);
        }
        int newColor = Color.HSVToColor(hsv);
        if (newColorPanel != null) {
            this.newColor = newColor;
            newColorPanel.setCardBackgroundColor(newColor);
        }
        if (hexVisible) {
            updateHexText(newColor);
        }
        if (this.listener != null) {
            this.listener.onColorChanged(newColor);
        }
    }

    @Override
    public void onPanelColorChanged(int color, float[] hsv) {
        // Mirrors onColorChanged with the panel as the source, reusing the color the panel has
        // already computed.
        colorPickerView.setColor(hsv);
        if (newColorPanel != null) {
            newColor = color;
            newColorPanel.setCardBackgroundColor(color);
        }
        if (hexVisible) {
            updateHexText(color);
        }
        if (this.listener != null) {
            this.listener.onColorChanged(color);
        }
    }

    public int getColor2() {
        return colorPickerView.getColor();
    }

    public void setHexVisible(boolean hexVisible) {
        this.hexVisible = hexVisible;
        if (hexVisible) {
            hexLayout.setVisibility(View.VISIBLE);
            applyHexLengthFilter();
            // Fills the field at once, because the change callbacks only update it while
            // hexVisible is true.
            updateHexText(getColor2());
        } else {
            hexLayout.setVisibility(View.GONE);
        }
    }

    public void setOldPanelVisible(boolean oldPanelVisible) {
        this.oldPanelVisible = oldPanelVisible;
        if (oldPanelVisible) {
            oldColorPanel.setVisibility(View.VISIBLE);
        } else {
            oldColorPanel.setVisibility(View.GONE);
        }
    }

    public void setListener(ColorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel report to the listener and then close. The hex field returns early so
        // the dialog stays open behind the hex dialog. Any other clicked id only closes the
        // dialog.
        if (v.getId() == R.id.tv_confirm) {
            if (this.listener != null) this.listener.onConfirm(newColor);
        } else if (v.getId() == com.duowan.vnnlib.R.id.tv_cancel) {
            if (this.listener != null) this.listener.onCancel(oldColor);
        } else if (v.getId() == R.id.et_hex) {
            showHexDialog();
            return;
        }
        dismiss();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the Done action: it hides the keyboard and parses the text. If
        // ThemeColorUtils.parseColor throws IllegalArgumentException, the text turns red;
        // returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            String hex = hexInput.getText().toString();

            if (hex.length() < 0 && hex.length() >= 7) {
                // HEX color is not the right size
                hexInput.setTextColor(Color.RED);
            } else {
                try {
                    int color = ThemeColorUtils.parseColor(hex);
                    colorPickerView.setColorAndNotify(color, true);
                    hexInput.setTextColor(hexTextColors);
                } catch (IllegalArgumentException e) {
                    // HEX color not valid
                    hexInput.setTextColor(Color.RED);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match onSaveInstanceState. The new color goes back through the picker so the
        // panel and previews can follow it.
        oldColor = savedInstanceState.getInt("old_color");
        oldColorPanel.setCardBackgroundColor(oldColor);
        int newColor = savedInstanceState.getInt("new_color");
        colorPickerView.setColorAndNotify(newColor, true);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt("old_color", oldColor);
        bundle.putInt("new_color", newColor);
        return bundle;
    }

    /**
     * The bottom gravity and bottom animation are set on the window before the views are built.
     */
    private ColorPickerDialog(Activity activity, int initialColor) {
        super(activity, R.style.CommonDialog);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.bottom_anim_style);
        }
        setupViews(initialColor);
    }

    /**
     * Listener interface notified of color changes, confirmation and cancellation.
     */
    public interface ColorDialogListener {

        void onColorChanged(int color);

        void onConfirm(int color);

        void onCancel(int color);

    }

    /**
     * Convenience class to create color picker dialogs.
     */
    public static class Builder {

        private Activity activity;
        private Runnable onDismissListener;
        private boolean hexVisible;
        /**
         * No Builder method sets this, so it stays false and built dialogs hide the old-color
         * preview.
         */
        private boolean oldPanelVisible;
        private int color;

        private ColorDialogListener listener;

        public Builder(Activity activity, int color) {
            this.activity = activity;
            this.color = color;
            hexVisible = false;
            oldPanelVisible = false;
        }

        /**
         * Adapts the dialog's dismiss callback to the optional Runnable; nothing runs when none
         * was set.
         */
        private void onDismiss(DialogInterface dialog) {
            if (onDismissListener != null) {
                onDismissListener.run();
            }
        }

        /**
         * Applies the stored options after construction, once the views exist. setHexVisible reads
         * the picker's color at this point to fill the field.
         */
        public ColorPickerDialog build() {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, color);
            colorPickerDialog.setHexVisible(hexVisible);
            colorPickerDialog.setOldPanelVisible(oldPanelVisible);
            colorPickerDialog.setListener(listener);
            colorPickerDialog.setOnDismissListener(dialogInterface -> onDismiss(dialogInterface));
            return colorPickerDialog;
        }

        public Builder setHexVisible(boolean hexVisible) {
            this.hexVisible = hexVisible;
            return this;
        }

        public Builder setListener(ColorDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnDismissListener(Runnable onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

    }

}
