/*
 * Builds local directory paths and remote resource URLs for the melriVan resources. Local paths
 * sit under the app's files directory, except the mask directory under the cache directory, and
 * all are fixed strings computed when the class loads, so App.appContext must be set before first
 * use. Remote URLs go either to a fixed test host or through CdnManager.
 */
package app.effect.paths;

import com.dranonix.art.generator.App;

import app.attrs.BuildFlags;
import cdn.CdnManager;

import java.io.File;
import java.util.Objects;

public class MelriVanPaths {
    // 根路径：模版资源路径 等
    public static final String basePath = App.appContext.getFilesDir() + File.separator + "melriVan" + File.separator;

    // cache路径
    public static final String cacheBasePath = App.appContext.getCacheDir() + File.separator + "melriVan" + File.separator;
    /**
     * 预览视频路径
     */
    public static final String previewVideoDir =  basePath + "previewVideo" + File.separator;

    /**
     * 展示图片路径
     */
    public static final String showImageDir = basePath + "showImage" + File.separator;


    /**
     * 推荐视频路径
     */
    public static final String recommendVideoDir = basePath + File.separator + "recommendVideo" + File.separator;
    /**
     * 资源路径
     */
    public static final String resDir = basePath + "res" + File.separator;
    /**
     * 抠图路径
     */
    public static final String recognitionMaskDir = cacheBasePath + "ai_recognition_mask" + File.separator;

    // 是否使用测试服务器
    private static final boolean useTestServer = Objects.equals(BuildFlags.DEFAULT_FLAG, BuildFlags.ONE);

    /**
     * A null name gives resDir itself, ending in a separator; for a.png the result is resDir
     * followed by a.png.
     */
    public static String resourcePath(String fileName) {
        return resDir + (fileName == null ? "" : fileName);
    }

    /**
     * The server choice is fixed when the class loads, from BuildFlags. The CDN path keeps the
     * same "melriVan/res/" layout as the test host.
     */
    public static String remoteResourceUrl(String fileName) {
        return useTestServer ? "http://test-share.example/app_android/melriVan/res/" + fileName
                : CdnManager.getInstance().resolveUrl(true, "melriVan/res/" + (fileName == null ? "" : fileName));
    }

    /**
     * Thumbnails follow the same host choice as remoteResourceUrl, but under a thumb path instead
     * of res.
     */
    public static String remoteThumbUrl(String fileName) {
        return useTestServer ? "http://test-share.example/app_android/melriVan/thumb/" + fileName
                : CdnManager.getInstance().resolveUrl(true, "melriVan/thumb/" + (fileName == null ? "" : fileName));
    }
}
