/*
 * Confirmation dialog for deleting a collected lexicon: only the yes button reaches the delete
 * callback, while cancel and a tap on the background view both just close.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;

import com.dranonix.art.generator.dialog.BaseDialog;

import app.ui.binding.LexiconCollectionDeleteDialogBinding;

/** Asks before a collected lexicon is deleted: yes closes and runs onDelete, cancel only closes. */
public class DeleteLexiconDialog extends BaseDialog {
    private final LexiconCollectionDeleteDialogBinding binding = LexiconCollectionDeleteDialogBinding.inflate(getLayoutInflater());
    private final Runnable onDelete;

    public DeleteLexiconDialog(Context context, Runnable onDelete) {
        super(context);
        this.onDelete = onDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.cancelText.setOnClickListener(v -> animateOut());
        binding.backgroundView.setOnClickListener(v -> animateOut());
        // The close animation starts before onDelete runs, so the callback runs while the dialog
        // is still leaving; a null callback just closes.
        binding.yesText.setOnClickListener(v -> {
            animateOut();
            if (onDelete != null) onDelete.run();
        });
    }
}
