/*
 * Splits a collected lexicon's prompt into words once, at construction, and keeps them in a list
 * that each tap shrinks; the text view is rebuilt from that list after every removal. Nothing
 * touches the item until keep, which joins the remaining words and writes them back.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DialogLexiconCollectionConfirmBinding;

/**
 * Shows the words of a collected lexicon's prompt; tapping a word removes it. The collection
 * button keeps the removals (the prompt and modify time in the item) and runs onRemoved; closing
 * drops them.
 */
public class LexiconDetailDialog extends BaseDialog {
    private final DialogLexiconCollectionConfirmBinding binding = DialogLexiconCollectionConfirmBinding.inflate(getLayoutInflater());
    private final LexiconCollectionV2 item;
    private final Runnable onRemoved;
    private final List<String> words = new ArrayList<>();

    public LexiconDetailDialog(Context context, LexiconCollectionV2 item, Runnable onRemoved) {
        super(context);
        this.item = item;
        this.onRemoved = onRemoved;
        String prompt = item.getPrompt();
        if (prompt != null) {
            // Splits on both the ASCII comma and the full-width comma and drops blank pieces, so
            // "a,，b" gives [a, b].
            for (String word : prompt.split("[,，]")) {
                if (!TextUtils.isEmpty(word.trim())) words.add(word.trim());
            }
        }
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        binding.tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
        showWords();
        binding.btnClose.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
        binding.btnCollection.setOnClickListener(v -> keep());
    }

    private void showWords() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) text.append(", ");
            final String word = words.get(i);
            int start = text.length();
            text.append(word);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Removes the first entry equal to the tapped word, so of two identical words
                    // the earlier one goes; the rebuilt text looks the same either way.
                    words.remove(word);
                    showWords();
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.tvPrompt.setText(text);
    }

    private void keep() {
        animateOut();
        String prompt = TextUtils.join(", ", words);
        // Removing every word leaves the old prompt untouched. Because the words are rejoined with
        // ", ", a stored "a,b" becomes "a, b" and counts as a change even with no taps.
        if (words.isEmpty() || prompt.equals(item.getPrompt())) {
            return;
        }
        item.setPrompt(prompt);
        item.setModifyTime(System.currentTimeMillis());
        if (onRemoved != null) onRemoved.run();
    }
}
