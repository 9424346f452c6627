/*
 * Keeps one shared set of storage paths for the app and creates their folders on disk.
 * initDirectories fills every path field in one pass. The hidden work folders sit under
 * appInnerDir, which is the app-specific external files folder when storage is mounted and the
 * internal files folder otherwise. The DCIM and Documents folders hang off the external storage
 * root, and the thumbnail and font folders off the internal files folder. Most getters call
 * initDirectories when their field is still unset, then recreate their folder if it has gone
 * missing, so callers can use the returned path directly. getFontPath and getThumbnailPath read
 * their fields without that check, so initDirectories must have run before them.
 */
package com.dranonix.art.generator.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dranonix.art.generator.App;

import java.io.File;

public class AppDirectories {


    /**
     * Lazily created single instance shared by every caller; all path fields live on it.
     */
    private static AppDirectories instance;

    private AppDirectories() {

    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each building their own instance.
     */
    public static AppDirectories getInstance() {
        if (instance == null) {
            synchronized (AppDirectories.class) {
                if (instance == null) {
                    instance = new AppDirectories();
                }
            }
        }
        return instance;
    }

//     内部文件目录
    private String appInnerDir;
    /**
     * Returns the base folder with a trailing separator, running initDirectories first if no path
     * is set yet. Unlike the other getters it does not create the folder itself; the mkdirs calls
     * for its subfolders create it as a parent.
     */
    public String getAppInnerDir() {
        if (appInnerDir == null || appInnerDir.equals("")) {
            initDirectories();
        }
        return appInnerDir;
    }
    public String toAssetUrl(String path) {
        String asset_path = "file:///android_asset" + File.separator + path;
        return asset_path;
    }
    //    文档目录
    private String documentsDir;

    /**
     * Points at the shared Documents/AlviBex folder under the external storage root. mkdirs may
     * fail without storage permission, and the path is returned either way.
     */
    public String getDocumentsDir() {
        if (documentsDir == null || documentsDir.equals("")) {
            initDirectories();
        }
        // The exists/mkdirs pair runs on every call, so a folder removed after startup is
        // recreated on the next access; exceptions are only printed and the path is still
        // returned.
        try {
            File documentsDirFile = new File(documentsDir);
//            判断是否有UniDream
            if (!documentsDirFile.exists()) {
                documentsDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return documentsDir;
    }
    private String fontDir;
    /**
     * Plain concatenation onto the font folder, which ends in "/", so "a.ttf" gives "<files
     * dir>/font/a.ttf". No folder or file is created here.
     */
    public String getFontPath(String fontName) {
        return AppDirectories.getInstance().fontDir + fontName;
    }

    //    DCIM的相册目录
    private String dcimDir;
    /**
     * Points at the shared DCIM/AlviBex folder, so saved images land in the system album area. A
     * failed mkdirs is ignored.
     */
    public String getDcimDir() {
        if (dcimDir == null || dcimDir.equals("")) {
            initDirectories();
        }
        try {
            File dcimDirFile = new File(dcimDir);
//            判断是否有UniDream
            if (!dcimDirFile.exists()) {
                dcimDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dcimDir;
    }

    /**
     * 临时目录
      */
    private String tempDir;
    private String tempCacheDir;
    /**
     * Same lazy-init and recreate pattern as getTempDir, but for the hidden ".tempc" folder under
     * appInnerDir.
     */
    public String getTempCacheDir() {
        if (tempCacheDir == null || tempCacheDir.equals("")) {
            initDirectories();
        }
        try {
            File tempDirFile = new File(tempCacheDir);
//            判断是否有temp缓存目录
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempCacheDir;
    }
    /**
     * Returns the hidden ".temp" folder under appInnerDir, initializing paths when unset and
     * recreating the folder if it was deleted.
     */
    public String getTempDir() {
        if (tempDir == null || tempDir.equals("")) {
            initDirectories();
        }
        try {
            File tempDirFile = new File(tempDir);
//            判断是否有temp目录
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempDir;
    }


    // 缩略图文件夹
    private String thumbnailDir;
    /**
     * Joins name onto the internal thumbnail folder, so "t1.jpg" gives "<files
     * dir>/thumbnail/t1.jpg". The file itself is neither checked nor created.
     */
    public String getThumbnailPath(String name) {
        return AppDirectories.getInstance().thumbnailDir + name;
    }

    //    图像制作文件夹
    private String imagesDir;
    /**
     * Images folder nested as ".works/images/" under appInnerDir; mkdirs also restores the
     * ".works" parent if it is gone.
     */
    public String getImagesDir() {
        if (imagesDir == null || imagesDir.equals("")) {
            initDirectories();
        }
        try {
            File imagesDirFile = new File(imagesDir);
//            判断是否有images
            if (!imagesDirFile.exists()) {
                imagesDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagesDir;
    }

    //    inpaint制作文件夹
    private String inPaintDir;
    public String getInPaintDir() {
        // TextUtils.isEmpty gives the same null-or-empty test that the other getters spell out by
        // hand.
        if (TextUtils.isEmpty(inPaintDir)) {
            initDirectories();
        }
        try {
            File inPaintDirFile = new File(inPaintDir);
//            判断是否有in_paint目录
            if (!inPaintDirFile.exists()) {
                inPaintDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inPaintDir;
    }

    //    配置文件夹
    private String configDir;

    /**
     * The config folder lives inside the works folder, so deleting works removes it too; it is
     * recreated here on the next access.
     */
    public String getConfigDir() {
        if (configDir == null || configDir.equals("")) {
            initDirectories();
        }
        try {
            File configDirFile = new File(configDir);
//            判断是否有config目录
            if (!configDirFile.exists()) {
                configDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configDir;
    }

    //    设计文件夹
    private String worksDir;

    public String getWorksDir() {
        // Only null triggers initialization here; initDirectories always sets this field to a
        // non-empty value ending in ".works/".
        if (worksDir == null) {
            initDirectories();
        }
        try {
            File worksDirFile = new File(worksDir);
//            判断是否有works目录
            if (!worksDirFile.exists()) {
                worksDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return worksDir;
    }

    //   项目文件夹
    private String projectDir;
    /**
     * Project folder at ".works/project/" under appInnerDir, created on demand like the other work
     * folders.
     */
    public String getProjectDir() {
        if (projectDir == null || projectDir.equals("")) {
            initDirectories();
        }
        try {
            File projectDirFile = new File(projectDir);
//            判断是否有project目录
            if (!projectDirFile.exists()) {
                projectDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return projectDir;
    }

    //视频制作文件夹
    private String videosDir;

    /**
     * Videos folder at ".works/videos/" under appInnerDir, created on demand.
     */
    public String getVideosDir() {
        if (videosDir == null || videosDir.equals("")) {
            initDirectories();
        }
        try {
            File videosDirFile = new File(videosDir);
//            判断是否有videos目录
            if (!videosDirFile.exists()) {
                videosDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videosDir;
    }

    //    音乐文件夹
    private String musicsDir;

    //   镂空图像目录
    private String cutoutCacheDir, cutoutDir;

    //    外部存储根目录
    private String externalRoot;

    //    prilaren_alvibex_cn目录
    private String prilarenCnDir;



    //    初始化目录
    public void initDirectories() {

        // True only when the storage state is MEDIA_MOUNTED and getExternalFilesDir returned a
        // folder. It decides whether appInnerDir and the prilaren folders go to external or
        // internal storage.
        boolean isExternalAvalible = false;//是否有外置存储空间可用

        //获取外置卡目录
        File testExternal = App.appContext.getExternalFilesDir("");

        //判断外置卡是否可用,如果可用,则内部文件目录放在外置卡的目录下
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && testExternal != null) {
            isExternalAvalible = true;
        }

        //获取外置sd卡路径
        File externalFilesDir = null;
        //获取合格的外置存储空间
        File externalDirDirectory = null;
        // Stays null unless external storage is usable, which is what leaves
        // externalDirDirectoriesString empty below.
        File externalDirDirectories = null;

        //获取外部存储根目录
        externalDirDirectory = Environment.getExternalStorageDirectory();
        // Root of shared external storage with a trailing slash. The DCIM and Documents paths are
        // built from the same File whether or not isExternalAvalible is true.
        externalRoot = externalDirDirectory.getAbsolutePath() + "/";

        //有外部存储
        if (isExternalAvalible) {
            //外部存储目录根目录，文档目录等
            externalFilesDir = testExternal;
            // External case gives "<app external files dir>/AppInnerFiles/". It keeps the trailing
            // separator that every subfolder path below relies on.
            appInnerDir = externalFilesDir.getAbsolutePath() + File.separator + "AppInnerFiles" + File.separator;

            File prilaren_alvibex = App.appContext.getExternalFilesDir(null);
            externalDirDirectories = prilaren_alvibex;
        } else {
            //内部存储目录
            File innerFileDir = App.appContext.getFilesDir();
            // Fallback when external storage is not mounted: the same AppInnerFiles layout under
            // the private internal files folder.
            appInnerDir = innerFileDir.getAbsolutePath() + File.separator + "AppInnerFiles" + File.separator;
        }

        //lightcone目录所在的外部文件目录，外部存储不可用时为空
        String externalDirDirectoriesString = "";
        // When external storage is unavailable, this string stays empty. The "cn" folder then
        // resolves to "/prilaren_alvibex_cn/" at the filesystem root.
        if (externalDirDirectories != null) {
            externalDirDirectoriesString = externalDirDirectories.toString();
        }
        File prilaren_alvibex = new File(externalDirDirectoriesString + "/prilaren_alvibex/");

//        创建中文名称目录
        File prilarenCn = new File(externalDirDirectoriesString + "/prilaren_alvibex_cn/");
        // Created at once because cutoutCacheDir further down is built on top of this folder.
        if (!prilarenCn.exists()) {
            prilarenCn.mkdirs();
        }
        prilarenCnDir = prilarenCn.getPath();

//        创建temp目录
        tempDir = appInnerDir + ".temp/";
        // The work folders below are created eagerly. Where mkdirs is wrapped in try/catch, an
        // exception is printed and the remaining folders are still set up.
        File temp_dir = new File(tempDir);
        try {
            if (!temp_dir.exists()) {
                temp_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //缓存目录
        tempCacheDir = appInnerDir + ".tempc/";
        File temp_dir_cache = new File(tempCacheDir);
        try {
            if (!temp_dir_cache.exists()) {
                temp_dir_cache.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //创建works目录
        worksDir = appInnerDir + ".works/";
        File works_dir = new File(worksDir);
        try {
            if (!works_dir.exists()) {
                works_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建config目录
        configDir = appInnerDir + ".works/config/";
        File config_dir = new File(configDir);
        try {
            if (!config_dir.exists()) {
                config_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//        创建project目录
        projectDir = appInnerDir + ".works/project/";
        File project_dir = new File(projectDir);
        try {
            if (!project_dir.exists()) {
                project_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建images目录
        imagesDir = appInnerDir + ".works/images/";
        File images_dir = new File(imagesDir);
        try {
            if (!images_dir.exists()) {
                images_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //        创建musics目录
        musicsDir = appInnerDir + ".works/musics/";
        File musics_dir = new File(musicsDir);
        try {
            if (!musics_dir.exists()) {
                musics_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //        创建videos目录
        videosDir = appInnerDir + ".works/videos/";
        File videos_dir = new File(videosDir);
        try {
            if (!videos_dir.exists()) {
                videos_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //        创建inpaint目录
        inPaintDir = appInnerDir + ".works/in_paint/";
        File inpaint_dir = new File(inPaintDir);
        try {
            if (!inpaint_dir.exists()) {
                inpaint_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//        创建DCIM目录
        dcimDir = externalDirDirectory.toString() + "/DCIM/AlviBex/";
        File dcim_dir = new File(dcimDir);
        try {
            if (!dcim_dir.exists()) {
                dcim_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //创建Documents目录
        documentsDir = externalDirDirectory.toString() + "/Documents/AlviBex/";
        File documents_dir = new File(documentsDir);
        try {
            if (!documents_dir.exists()) {
                documents_dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//       镂空目录
        cutoutDir = appInnerDir + "/.cutout_images/";
        File cutout_dir = new File(cutoutDir);
        if (!cutout_dir.exists()) {
            cutout_dir.mkdirs();
        }

        // prilarenCnDir comes from getPath and has no trailing slash, so the "/" here is needed.
        cutoutCacheDir = prilarenCnDir + "/.cutout_images/";
        //建立镂空缓存目录
        File cutout_cache_dir = new File(cutoutCacheDir);
        if (!cutout_cache_dir.exists()) {
            cutout_cache_dir.mkdirs();
        }

        // Thumbnails and fonts always use the internal files folder, whatever the external storage
        // state. Adding a File to a String uses its path.
        thumbnailDir = App.appContext.getFilesDir() + File.separator + "thumbnail/";
        File thumbnailDirFile = new File(thumbnailDir);
        try {
            if (!thumbnailDirFile.exists()) {
                thumbnailDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontDir = App.appContext.getFilesDir() + File.separator + "font/";
        File fontDirFile = new File(fontDir);
        try {
            if (!fontDirFile.exists()) {
                fontDirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Substring test against the works folder path, so "<appInnerDir>.works/images/a.png" returns
     * true. getWorksDir may run initDirectories and create the folder as a side effect.
     */
    public boolean isInWorksDir(String path) {
        if (path == null) {
            return false;
        }
        return path.contains(getWorksDir());
    }
}
