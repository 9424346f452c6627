package com.prilaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * Stand-in for the app's reader of encrypted assets (shaders, configs, models, images). The
 * decryptor is not part of this project and none is written here: every read answers as an asset
 * that cannot be read does (an empty text, no bytes, no image), so callers take their own paths
 * for a missing asset.
 */
public class EncryptShaderUtil {

    public static final EncryptShaderUtil instance = new EncryptShaderUtil();

    private static final String TAG = "EncryptShaderUtil";

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getShaderStringFromAsset(String assetPath) {
        return unreadableText("asset " + assetPath);
    }

    public String getShaderStringFromRaw(int resId) {
        return unreadableText("raw resource 0x" + Integer.toHexString(resId));
    }

    public String getShaderFromFullPath(String path) {
        return unreadableText(path);
    }

    public byte[] getBinFromAsset(String assetPath) {
        Log.w(TAG, "encrypted asset " + assetPath + " cannot be read");
        return null;
    }

    public byte[] getBinFromFullPath(String path) {
        Log.w(TAG, "encrypted file " + path + " cannot be read");
        return null;
    }

    public Bitmap getImageFromFullPath(String path) {
        Log.w(TAG, "encrypted image " + path + " cannot be read");
        return null;
    }

    private String unreadableText(String what) {
        Log.w(TAG, "encrypted " + what + " cannot be read");
        return "";
    }
}
