/*
 * Stand-in for the app's native pix2pix check (a model run on the device over the body-net pose and
 * the skin mask, which can't be had here). It runs no model: abs answers whether the skin mask
 * marks any pixel of the image, the precondition of the check, and leaves the pose values as given.
 */
package com.dranonix.art.generator;

import android.graphics.Bitmap;

public final class Pix2pixAbs {

    private Pix2pixAbs() {
    }

    public static boolean abs(float[] pose, Bitmap image, Bitmap skinMask) {
        if (image == null || skinMask == null) {
            return false;
        }
        int w = Math.min(image.getWidth(), skinMask.getWidth());
        int h = Math.min(image.getHeight(), skinMask.getHeight());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = skinMask.getPixel(x, y);
                if ((c >>> 24) != 0 && (c & 0xFFFFFF) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
