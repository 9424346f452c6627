package com.dranonix.art.generator.activity;

import android.view.View;

/** Cancel on the save page's loading cover: the preview is given up and the page closes. */
class CancelLoadingListener implements View.OnClickListener {
    private final GenerativeSaveActivity activity;

    CancelLoadingListener(GenerativeSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GenerativeSaveActivity.hideLoading(activity);
        activity.finish();
    }
}
