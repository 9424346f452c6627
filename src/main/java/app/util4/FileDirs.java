/*
 * Lazily created singleton that resolves the app's storage paths. initDirs uses the app-specific
 * external files directory when external storage is mounted and that directory exists, and the
 * internal files directory otherwise. It appends an "AppInnerFiles" folder, derives the config
 * path below it and creates that path on disk. getConfigDir runs initDirs on first use and
 * recreates the directory if it has since been removed. AppBootstrap.context must be set before
 * either runs.
 */
package app.util4;

import android.os.Environment;

import java.io.File;

import app.init.AppBootstrap;

public class FileDirs {
    private static FileDirs instance;
    private String innerRoot;
    private String externalRoot;

    private String configDir;


    private FileDirs(){}


    public static FileDirs getInstance(){
        if(instance == null){
            synchronized (FileDirs.class){
                if(instance == null){
                    instance = new FileDirs();
                }
            }
        }
        return instance;
    }

    public void initDirs(){
        File externalFilesDir = AppBootstrap.context.getExternalFilesDir("");
        // Worked example: if the external files directory is X, configDir becomes
        // X/AppInnerFiles/.works/config/ with a trailing slash, so file names can be appended
        // directly.
        boolean availableSdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        boolean externalFileDirExisting = externalFilesDir != null ;

        boolean isExternalReady = false;

        if(availableSdCard && externalFileDirExisting){
            isExternalReady = true;
        }

        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";


        if(isExternalReady){
            String externalFileDirPath = AppBootstrap.context.getExternalFilesDir("").getAbsolutePath();
            innerRoot = externalFileDirPath + File.separator +"AppInnerFiles"+ File.separator;

        }else{
            String internalFileDirPath = AppBootstrap.context.getFilesDir().getAbsolutePath();
            innerRoot = internalFileDirPath + File.separator + "AppInnerFiles" + File.separator;


        }

        configDir = innerRoot + ".works" + "/config/";

        File file = new File(configDir);
        try{
            // mkdirs reports failure only through its ignored boolean, and any thrown exception is
            // just printed, so the returned path is not guaranteed to exist.
            if (!file.exists()) {
                file.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public String getConfigDir() {

        // A null or empty configDir means initDirs has not run yet.
        if(configDir == null || configDir.equals("")){
            initDirs();
        }

        try{
            File f = new File(configDir);
            if(!f.exists()){
                f.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return configDir;
    }


}
