/*
 * Passes the English prompt from a ResultCallback straight to
 * AIDreamLoadingActivity.prepareAndSubmit, unchecked, so a null result arrives as null.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.callback.ResultCallback;

/** Hands AIDreamLoadingActivity's English prompt on to the submission. */
class PromptResultCallback implements ResultCallback<String> {
    private final AIDreamLoadingActivity activity;

    PromptResultCallback(AIDreamLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String enPrompt) {
        activity.prepareAndSubmit(enPrompt);
    }
}
