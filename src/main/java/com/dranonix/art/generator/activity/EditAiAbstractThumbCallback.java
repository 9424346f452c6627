package com.dranonix.art.generator.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dranonix.art.generator.utils.JSInterface;
import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * The sketch page's answers to the abstract editor: a finished render ends the loading state; the
 * thumbnail data ("data:image/...;base64,...") is stored as the draft's cover (saveThumbnail, which
 * then calls renderReady).
 */
class EditAiAbstractThumbCallback implements JSInterface.WebCallBack {
    private final EditAiAbstractActivity activity;

    EditAiAbstractThumbCallback(EditAiAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRenderFinished2() {
        ThreadUtils.postToMainThreadDelayed(activity::renderReady, 0L);
    }

    @Override
    public void onThumbPicData(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            EditAiAbstractActivity.saveThumbnail(activity, bitmap);
        } else {
            ThreadUtils.postToMainThreadDelayed(activity::hideLoading, 0L);
        }
    }

    @Override
    public void onSaveEnd() {
        ThreadUtils.postToMainThreadDelayed(activity::hideLoading, 0L);
    }
}
