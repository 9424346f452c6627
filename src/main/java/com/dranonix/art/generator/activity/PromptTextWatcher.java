/*
 * Keeps DreamEditActivity's submit state in step with the prompt. Only afterTextChanged acts: it
 * calls updateSubmitState once per edit, after the text has changed. The other two callbacks are
 * empty.
 */
package com.dranonix.art.generator.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Re-checks DreamEditActivity's generate button on every change of the prompt. */
class PromptTextWatcher implements TextWatcher {
    private final DreamEditActivity activity;

    PromptTextWatcher(DreamEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateSubmitState();
    }
}
