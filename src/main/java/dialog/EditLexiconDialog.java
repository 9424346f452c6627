/*
 * Lets the user rewrite a collected lexicon's prompt in place, changing the given item itself
 * rather than returning a new one. The text watcher keeps the counter and the modify button in
 * step with each edit. modify reports through onModified only when the stored prompt has actually
 * changed.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.dialog.BaseDialog;

import app.ui.binding.LexiconCollectionEditDialogBinding;

/**
 * Edits the prompt of a collected lexicon. Modify writes a changed, non-empty prompt (and the
 * modify time) into the item and runs onModified; back closes without a change.
 */
public class EditLexiconDialog extends BaseDialog {
    private final LexiconCollectionEditDialogBinding binding = LexiconCollectionEditDialogBinding.inflate(getLayoutInflater());
    private final LexiconCollectionV2 item;
    private final Runnable onModified;

    public EditLexiconDialog(Context context, LexiconCollectionV2 item, Runnable onModified) {
        super(context);
        this.item = item;
        this.onModified = onModified;
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.etContent.setText(item.getPrompt());
        updateWordCount();
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear button's empty text, so the modify
                // button is disabled at once.
                updateWordCount();
            }
        });
        binding.btnClear.setOnClickListener(v -> binding.etContent.setText(""));
        binding.btnBack.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
        binding.btnModify.setOnClickListener(v -> modify());
    }

    private void updateWordCount() {
        // The counter shows characters, not trimmed: "cat, dog " shows 9.
        binding.tvWordCount.setText(String.valueOf(binding.etContent.getText().length()));
        // Enabled only when the text holds something besides whitespace, the same test modify
        // applies.
        binding.btnModify.setEnabled(!TextUtils.isEmpty(binding.etContent.getText().toString().trim()));
    }

    private void modify() {
        String prompt = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(prompt)) {
            return;
        }
        // The dialog closes for any non-empty text, but a trimmed prompt equal to the stored one
        // neither updates the modify time nor calls onModified.
        animateOut();
        if (prompt.equals(item.getPrompt())) {
            return;
        }
        item.setPrompt(prompt);
        item.setModifyTime(System.currentTimeMillis());
        if (onModified != null) onModified.run();
    }
}
