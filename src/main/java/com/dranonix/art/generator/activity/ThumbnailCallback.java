/*
 * Turns the artwork page's base64 thumbnail into a Bitmap for
 * ArtWorkPreviewActivity.handleThumbnail; the other two callbacks do nothing.
 */
package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dranonix.art.generator.utils.JSInterface;

/** The artwork preview page's thumbnail ("data:image/...;base64,..."), handed on as a bitmap to be saved. */
class ThumbnailCallback implements JSInterface.WebCallBack {
    private final ArtWorkPreviewActivity activity;

    ThumbnailCallback(ArtWorkPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderFinished2() {
    }

    @Override
    public void onThumbPicData(String base64) {
        // Only the text after the first comma is decoded, so "data:image/png;base64,AAAA" yields
        // the bytes of "AAAA". With no comma, indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes that do not decode as an image give null and are dropped.
        if (bitmap != null) {
            ArtWorkPreviewActivity.handleThumbnail(activity, bitmap);
        }
    }

    @Override
    public void onSaveEnd() {
    }
}
