/*
 * Shows a dialog whose content is the layout from UploadImageTipBinding and closes it when tvOk is
 * tapped.
 */
package app.attrs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.dialog.BaseDialog;

import app.ui.binding.UploadImageTipBinding;

public class PromptDialog extends BaseDialog {
    /**
     * Inflated at construction, because field initializers run after super(context), which
     * provides the inflater's context.
     */
    UploadImageTipBinding binding = UploadImageTipBinding.inflate(getLayoutInflater());

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(binding.getRoot());

        bindClickListeners();
    }

    private void bindClickListeners() {
        UploadImageTipBinding binding = this.binding;
        // Tapping tvOk only dismisses; nothing is passed back to the caller.
        binding.tvOk.setOnClickListener(view -> this.onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
