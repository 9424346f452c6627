package app.video;

import app.files.AppContext;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetLoader {
    private static final String ANDROID_ASSET_PREFIX = "file:///android_asset/";
    /**
     * Declared above instance because static fields initialize in order, so it is already set when
     * the constructor's field initializers call getAssets. AppContext.appContext must be non-null
     * when this class first loads.
     */
    private static final Context appContext = AppContext.appContext;
    public static final AssetLoader instance = new AssetLoader();
    private AssetManager assetManager = appContext.getAssets();
    private Map<String, String[]> splitCache = new HashMap<>();

    private AssetLoader() {
    }

    public static String toAssetUri(String assetRelativePath) {
        return ANDROID_ASSET_PREFIX + assetRelativePath;
    }

    public AssetFileDescriptor openAssetFd(String path) {
        try {
            String relPath = path.startsWith(ANDROID_ASSET_PREFIX) ? path.substring(ANDROID_ASSET_PREFIX.length()) : path;
            return assetManager.openFd(relPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public InputStream openAsset(String filePath) {
        try {
            return assetManager.open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
