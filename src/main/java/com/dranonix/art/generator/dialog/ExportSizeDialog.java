/*
 * Lists the export formats with the canvas size in each label, using optionList and option, which
 * ExportFormatDialog also uses. A tap closes the dialog and reports the format with the width and
 * height. The size defaults to 1080×1080 unless setSize runs first.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/** The code editors' export choice at the canvas's size: PNG (stills only), GIF or MP4. */
public class ExportSizeDialog extends BaseDialog {
    public interface OnSizeSelectedListener {
        void onSizeSelected(int format, int width, int height);
    }

    private final boolean isPng;
    /**
     * Read by onCreate for the labels and again at click time for the callback, so setSize after
     * show() changes the reported size but not the label.
     */
    private int width = 1080;
    private int height = 1080;
    private OnSizeSelectedListener listener;

    public ExportSizeDialog(Context context, boolean isPng) {
        super(context);
        this.isPng = isPng;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnSizeSelectedListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = optionList(getContext());
        // Locale.US keeps the digits ASCII; 1080 by 1920 gives labels such as "PNG 1080×1920".
        String size = String.format(Locale.US, " %d×%d", width, height);
        if (isPng) {
            addOption(root, "PNG" + size, ExportFormatDialog.FORMAT_PNG);
        } else {
            addOption(root, "GIF" + size, ExportFormatDialog.FORMAT_GIF);
            addOption(root, "MP4" + size, ExportFormatDialog.FORMAT_MP4);
        }
        setContentView(root);
    }

    private void addOption(LinearLayout root, String label, int format) {
        TextView option = option(getContext(), label);
        option.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Passes the fields as they are at click time, not the values formatted into the
                // label.
                listener.onSizeSelected(format, width, height);
            }
        });
        root.addView(option);
    }

    static LinearLayout optionList(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Dark background behind the white option text.
        root.setBackgroundColor(Color.rgb(0x22, 0x22, 0x2A));
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    static TextView option(Context context, String label) {
        TextView option = new TextView(context);
        // 16dp turned into pixels; at density 3 this is 48px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        option.setPadding(pad, pad, pad, pad);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(Color.WHITE);
        // The float overload counts in sp, so the text follows the user's font scale.
        option.setTextSize(16f);
        option.setText(label);
        return option;
    }
}
