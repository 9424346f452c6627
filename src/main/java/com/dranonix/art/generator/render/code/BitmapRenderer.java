package com.dranonix.art.generator.render.code;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.project.GenerativeProject;

import java.util.function.Consumer;

/**
 * A still of a generative project at an export size, drawn by the renderer stand-in (CodeRenderer)
 * on the calling thread; code, when not empty, replaces the project's own script. isAI marks a
 * project the AI made, which the stand-in draws the same way.
 */
public class BitmapRenderer {
    public BitmapRenderer(GenerativeProject project, String code, boolean isAI, int width, int height,
                          CodeRenderer.State state, Consumer<Bitmap> onBitmap) {
        onBitmap.accept(CodeRenderer.renderOffscreen(project, code, state, width, height, 0));
    }
}
