/*
 * Reports an unreadable project config for TemplateListActivity. runOnUiThread moves the toast
 * onto the UI thread. The toast is dropped if the activity is finishing or destroyed by the time
 * it runs.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ProjectRepository;
import com.dranonix.art.generator.utils.ToastUtils;

/** TemplateListActivity's word when a template's project config can't be read. */
class ProjectLoadListener implements ProjectRepository.LoadListener {
    private final TemplateListActivity activity;

    ProjectLoadListener(TemplateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(String configPath) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                ToastUtils.showToast(activity.getString(R.string.project_error));
            }
        });
    }
}
