package com.dranonix.art.generator.activity.generativeArt;

import android.view.View;

/**
 * Taken by the cover over the preview while the script renders: being clickable, the cover keeps
 * taps from the preview and the editor below it; the tap itself starts nothing.
 */
class PreviewMaskClickListener implements View.OnClickListener {
    PreviewMaskClickListener(GenerativeEditCodeActivity activity) {
    }

    @Override
    public void onClick(View v) {
        // consumed: nothing runs until the render ends and the cover is gone
    }
}
