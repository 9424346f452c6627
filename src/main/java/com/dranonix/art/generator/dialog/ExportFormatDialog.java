/*
 * Builds its content in code from ExportSizeDialog's list and option helpers, one tappable row for
 * each offered format. A tap closes the dialog and then passes that row's format code to the
 * listener, if one is set.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The save page's export choice: PNG (stills only), GIF or MP4. */
public class ExportFormatDialog extends BaseDialog {
    /**
     * FORMAT_PNG is offered only when isPng is true, and the other two codes only when it is
     * false.
     */
    public static final int FORMAT_PNG = 0;
    public static final int FORMAT_GIF = 1;
    public static final int FORMAT_MP4 = 2;

    public interface OnFormatSelectedListener {
        void onFormatSelected(int format);
    }

    private final boolean isPng;
    private OnFormatSelectedListener listener;

    public ExportFormatDialog(Context context, boolean isPng) {
        super(context);
        this.isPng = isPng;
    }

    public void setOnFormatSelectedListener(OnFormatSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ExportSizeDialog.optionList(getContext());
        if (isPng) {
            addOption(root, "PNG", FORMAT_PNG);
        } else {
            addOption(root, "GIF", FORMAT_GIF);
            addOption(root, "MP4", FORMAT_MP4);
        }
        // The list becomes the content only after every option row has been added.
        setContentView(root);
    }

    private void addOption(LinearLayout root, String label, int format) {
        TextView option = ExportSizeDialog.option(getContext(), label);
        // Each click listener captures its own format, so a row reports the code it was added
        // with.
        option.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFormatSelected(format);
            }
        });
        root.addView(option);
    }
}
