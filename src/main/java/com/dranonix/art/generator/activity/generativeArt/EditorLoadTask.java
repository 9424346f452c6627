package com.dranonix.art.generator.activity.generativeArt;

import java.lang.ref.WeakReference;

/** Sets up the code editor once the effect configs are ready, unless the screen has closed. */
class EditorLoadTask implements Runnable {
    private final WeakReference<GenerativeEditCodeActivity> activity;

    EditorLoadTask(GenerativeEditCodeActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        GenerativeEditCodeActivity a = activity.get();
        if (a != null && !a.isFinishing() && !a.isDestroyed()) {
            GenerativeEditCodeActivity.startEditor(a);
        }
    }
}
