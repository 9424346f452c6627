/*
 * Prepares a collage's media inputs and builds the local folders and server URLs that collage
 * templates use. prepareClipMedia pairs each chosen media item with the template clip at the same
 * index and turns it into EffectParams. For clips labeled Img2Img it also writes a decoded bitmap
 * into the temp folder. Each directory getter creates its folder on demand, and the URL helpers
 * prepend a remote folder and add a file extension.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.api.ServerConfig;
import app.config.EffectParams;
import app.files.FileUtils;
import app.model.MediaType2;
import app.util2.FilePaths;

import com.alibaba.fastjson.JSON;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.ImageInfo;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipMediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollagePathManager {

    private static final CollagePathManager instance = new CollagePathManager();

    /**
     * 1 maps to image and 2 to video; any other value gives null, so callers must check for it.
     */
    public static MediaType2 toMediaType(int mediaType) {
        switch (mediaType) {
            case 1:
                return MediaType2.IMAGE;
            case 2:
                return MediaType2.VIDEO;
            default:
                return null;
        }
    }

    /**
     * Synchronized on the shared instance. It returns an empty list when either list is null or
     * their sizes differ. A null entry on either side is skipped, so the result can be shorter
     * than the input.
     */
    public synchronized List<EffectParams> prepareClipMedia(List<FileItem> mediaItems, boolean[] cancelled, CollageCallback callback) {
        List<EffectParams> clipMediaList = new ArrayList<>();
        if (this.clipMediaBeans == null ||
                mediaItems == null) {
            return clipMediaList;
        }

        if (this.clipMediaBeans.size() != mediaItems.size()) {
            return clipMediaList;
        }

        for (int i = 0; i < mediaItems.size(); i++) {
            ClipMediaBean srcClipMedia = this.clipMediaBeans.get(i);
            FileItem fileItem = mediaItems.get(i);
            if (fileItem == null || srcClipMedia == null) {
                continue;
            }
            // Every item starts as kind 1 with its own file path, and keeps that unless the
            // Img2Img copy below succeeds.
            EffectParams newClipMedia = new EffectParams(1, "image/png", fileItem.getFilePath());
            if ("Img2Img".equals(srcClipMedia.getLabel())) {
                ImageInfo info = fileItem.getImageInfo();
                if (info != null) {
                    File sourceFile = new File(info.imagePath);
                    // Only the full image's existence is checked, even though the crop path is
                    // decoded first.
                    if (sourceFile.exists()) {
                        String fileName = "img_to_image_before_" + System.currentTimeMillis() + ".png";
                        File targetFile = new File(getTempDir(), fileName);
                        // Tries the crop first and falls back to the full image when the cropped
                        // bitmap is not valid.
                        Bitmap bitmap = BitmapUtil.decodeBitmap(info.imageCropPath, 1980);
                        if (!BitmapUtil.isValid(bitmap)) {
                            bitmap = BitmapUtil.decodeBitmap(info.imagePath, 1980);
                        }
                        // On success the default path points at the PNG copy and the kind becomes
                        // 2. If decoding or writing fails, the original path and kind 1 stay.
                        if (bitmap != null && FileUtils.writeBitmap(bitmap, targetFile.getAbsolutePath())) {
                            newClipMedia.setDefaultPath(targetFile.getAbsolutePath());
                            newClipMedia.setKind(2);
                        }
                    }
                }
            }

            // The flag is read once per item, after that item's work. A cancel empties the list,
            // so the caller gets nothing rather than a partial result; the array must have at
            // least one element.
            if (cancelled[0]) {
                clipMediaList.clear();
                break;
            }
            clipMediaList.add(newClipMedia);
        }
        return clipMediaList;
    }

    /**
     * The template's clips, matched to media items by index. While this is null, prepareClipMedia
     * returns an empty list.
     */
    private List<ClipMediaBean> clipMediaBeans;
    private static final String PREVIEW_THUMB_DIR = "collage_template" + File.separator + "preview_thumb"; //预览视频缩略图dir
    private static final String PREVIEW_DIR = "collage_template" + File.separator + "preview";//预览视频dir
    private static final String THUMBNAIL_DIR = "collage_template" + File.separator + "thumbnail";//模板缩略图dir

    public interface CollageCallback {
    }

    /**
     * Reads config.json from the resource folder that FilePaths resolves for the given folder
     * name.
     */
    public static String readConfigJson(String folder) {
        String path = FilePaths.getResPath(folder);
        File target = new File(path, "config.json");
        return FileUtils.readFileAsString(target.getAbsolutePath());
    }

    /**
     * Lives under the app's internal files dir. The mkdirs result is not checked, so the path is
     * returned even if creation failed.
     */
    public static String getCollageDir() {
        String path = App.appContext.getFilesDir() + File.separator + "collage";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Nested under getCollageRootDir, so one call creates both folders. prepareClipMedia writes
     * its PNG copies here.
     */
    public static String getTempDir() {
        String path = getCollageRootDir() + File.separator + "temp";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Built under the internal collage dir, not under the temp root.
     */
    public static String getPreviewThumbDir() {
        String path = getCollageDir() + File.separator + "preview_thumb";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    public static CollagePathManager getInstance() {
        return instance;
    }

    /**
     * "collage" is appended directly to the AppDirectories temp dir, with no separator added here.
     */
    public static String getCollageRootDir() {
        String path = AppDirectories.getInstance().getTempDir() + "collage";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Returns null for null or empty JSON. Otherwise fastjson parses it, and malformed input
     * throws out of this method.
     */
    public static TemplateBean parseTemplate(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        return JSON.parseObject(configJson, TemplateBean.class);
    }

    public static String getThumbnailPath(String url) {
        url = THUMBNAIL_DIR + File.separator + url;
        // The check looks anywhere in the path, so a name already containing ".webp" is left
        // unchanged.
        if (!url.contains(".webp")) {
            url += ".webp";
        }
        return ServerConfig.getApiUrl(url);
    }

    /**
     * Unlike the other helpers this returns a local file path, not a server URL, and it creates
     * the preview_thumb folder as a side effect.
     */
    public static String getPreviewThumbVideoPath(String url) {
        url = getPreviewThumbDir() + File.separator + url;
        if (!url.contains(".mp4")) {
            url += ".mp4";
        }
        return url;


    }

    public static String getPreviewVideoPath(String url) {
        // The remote preview path is built under PREVIEW_DIR.
        url = PREVIEW_DIR + File.separator + url;
        if (!url.contains(".mp4")) {
            url += ".mp4";
        }
        return ServerConfig.getApiUrl(url);

    }
}
