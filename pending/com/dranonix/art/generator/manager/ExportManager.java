package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.App;

import java.io.File;

/**
 * Export of the generative (p5.js) works. The page saves each rendered frame through
 * JSInterface.saveP5jsBitmap into the temp folder as p5jsSaveTemp&lt;index&gt;.jpg, the index counting
 * the frames saved so far; an export reads the frames back in that order.
 */
public class ExportManager {
    /** The index of the next frame the page saves. */
    public static int p5jsSaveIndex = 0;

    /** The folder of the saved frames, below the app's cache; made when missing. */
    public static File getTempDir() {
        File dir = new File(App.appContext.getCacheDir(), "p5js_export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
