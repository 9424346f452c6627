/*
 * Creates an artwork directory inside the app's private files dir with named subfolders, builds
 * local file paths inside them, and builds server URLs for the same kinds of artwork through
 * ServerConfig.getApiUrl. createDirsAsync makes the base and six subfolders on a background
 * thread, then runs the callback on that same thread.
 */
package com.dranonix.art.generator.helper;

import app.api.ServerConfig;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.io.File;

public class ArtworkDirectories {
    public static void createDirsAsync(Runnable callback) {
        ThreadUtils.runOnBackground(() -> {
            createDirsAndRun(callback);
        });
    }

    /**
     * The callback runs only after every mkdirs attempt, so work in it can write into these
     * folders.
     */
    private static void createDirsAndRun(Runnable callback) {
        createArtworkDir();
        createSubDir("thumb_video");
        createSubDir("before");
        createSubDir("after");
        createSubDir("preview");
        createSubDir("topic");
        createSubDir("update");
        callback.run();
    }

    public static void createArtworkDir() {
        String dirPath = App.appContext.getFilesDir() + File.separator + "artwork";
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static void createSubDir(String subDir) {
        // The base folder is ensured first, so a subfolder can be requested on its own without
        // createDirsAsync having run.
        createArtworkDir();
        String dirPath = getArtworkDir() + File.separator + subDir;
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public static String getArtworkDir() {
        return App.appContext.getFilesDir() + File.separator + "artwork";
    }

    /**
     * For example, getDirFilePath("preview", "a.png") gives the files dir followed by
     * /artwork/preview/a.png on Android's "/" separator.
     */
    public static String getDirFilePath(String subDir, String fileName) {
        return getArtworkDir() + File.separator + subDir + File.separator + fileName;
    }

    public static String getPreviewPath(String fileName) {
        return getDirFilePath("preview", fileName);
    }

    public static String getPreviewUrl(String fileName) {
        // URL paths use capitalised Preview, Thumb and ThumbVideo, unlike the local folder names,
        // while update stays lowercase.
        return ServerConfig.getApiUrl("artwork" + File.separator + "Preview" + File.separator + fileName);
    }

    public static String getThumbPath(String fileName) {
        return getDirFilePath("thumb", fileName);
    }

    public static String getThumbUrl(String fileName) {
        return ServerConfig.getApiUrl("artwork" + File.separator + "Thumb" + File.separator + fileName);
    }

    public static String getThumbVideoPath(String fileName) {
        return getDirFilePath("thumb_video", fileName);
    }

    public static String getThumbVideoUrl(String fileName) {
        return ServerConfig.getApiUrl("artwork" + File.separator + "ThumbVideo" + File.separator + fileName);
    }

    public static String getUpdateUrl(String fileName) {
        return ServerConfig.getApiUrl("artwork" + File.separator + "update" + File.separator + fileName);
    }
}
