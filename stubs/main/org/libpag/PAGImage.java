package org.libpag;

import java.io.File;

/** Stand-in for libpag's PAGImage (com.tencent.tav:libpag): an image file put into a composition. */
public class PAGImage {
    final String path;

    private PAGImage(String path) {
        this.path = path;
    }

    /** The image at path, or null when there is no such file. */
    public static PAGImage FromPath(String path) {
        return path != null && new File(path).isFile() ? new PAGImage(path) : null;
    }
}
