/*
 * Ties a rename dialog to one lexicon entry. The text watcher keeps a character counter and the
 * modify button's enabled state in step with the field. Modify trims the text and checks it again,
 * then writes the name into the entry and runs the callback.
 */
package lexicondialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.dialog.BaseDialog;

import app.ui.binding.LexiconRenameDialogBinding;

/**
 * Edits the name of a lexicon entry: the field starts with the entry's name, clear empties it, and
 * modify writes a non-empty name (at most MAX_LENGTH characters) back to the entry and calls the
 * callback; back or a tap outside closes it.
 */
public class LexiconDetailDialog extends BaseDialog {
    public static final int MAX_LENGTH = 20;
    /**
     * Field initialisers run after super(context), so the binding exists when the constructor body
     * sets listeners and the first name, before onCreate attaches its root.
     */
    private final LexiconRenameDialogBinding binding = LexiconRenameDialogBinding.inflate(getLayoutInflater());
    private final LexiconCollectionV2 lexicon;
    private final Runnable onModified;

    public LexiconDetailDialog(Context context, LexiconCollectionV2 lexicon, Runnable onModified) {
        super(context);
        this.lexicon = lexicon;
        this.onModified = onModified;
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });
        binding.btnClear.setOnClickListener(v -> binding.etContent.setText(""));
        binding.btnBack.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
        binding.btnModify.setOnClickListener(v -> modify());
        // This runs last, when the watcher is already attached; setName also calls updateState
        // directly.
        setName(lexicon.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
    }

    @Override
    public void setTitle(CharSequence title) {
        binding.tvTitle.setText(title);
    }

    public void setName(String name) {
        binding.etContent.setText(name == null ? "" : name);
        // Puts the cursor after the prefilled name.
        binding.etContent.setSelection(binding.etContent.length());
        updateState();
    }

    /**
     * Counts untrimmed characters: "ab  " shows 4/20 and enables modify, which then stores "ab",
     * while a field of only spaces enables the button but modify returns without writing.
     */
    private void updateState() {
        int length = binding.etContent.length();
        binding.tvWordCount.setText(length + "/" + MAX_LENGTH);
        binding.btnModify.setEnabled(length > 0 && length <= MAX_LENGTH);
    }

    private void modify() {
        String name = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.length() > MAX_LENGTH) {
            return;
        }
        lexicon.setName(name);
        if (onModified != null) {
            onModified.run();
        }
    }
}
