package com.dranonix.art.generator.render.code;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.project.GenerativeProject;

/**
 * The frames of an animated export of a generative project, drawn one after another on the calling
 * thread by the renderer stand-in and handed to the listener; the listener stops the run by
 * answering false, and is told when the run ends either way.
 */
public class FrameRenderer {
    public interface Listener {
        /** Frame index of total; false stops the run. The listener owns the bitmap. */
        boolean onFrame(int index, int total, Bitmap frame);

        void onFinish(boolean completed);
    }

    public FrameRenderer(GenerativeProject project, String code, boolean isAI, int width, int height, int totalFrames,
                         CodeRenderer.State state, Listener listener) {
        boolean completed = true;
        for (int i = 0; i < totalFrames; i++) {
            if (!listener.onFrame(i, totalFrames, CodeRenderer.renderOffscreen(project, code, state, width, height, i))) {
                completed = false;
                break;
            }
        }
        listener.onFinish(completed);
    }
}
