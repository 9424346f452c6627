/*
 * Builds storage paths: fixed private folders under a collage directory in the app's files dir,
 * resource and font paths that may include subDir, and export paths in external DCIM with
 * timestamped names. The static fields read ContextHolder.context when the class loads, so that
 * context must be set before FilePaths is first used.
 */
package app.util2;

import android.os.Environment;

import com.prilaren.libtemplate.ContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePaths {
    /**
     * Inserted by getResPath and getFontPath when non-null; getResFilePath ignores it.
     */
    public static String subDir;
    public static final String collageDir = ContextHolder.context.getFilesDir() + File.separator + "collage" + File.separator;
    private static final String cacheCollageDir = ContextHolder.context.getCacheDir() + File.separator + "collage" + File.separator;

    public static final String preVideoDir = collageDir + "preVideo" + File.separator;
    public static final String preThumbDir = collageDir + "preThumb" + File.separator;
    public static final String showThumbDir = collageDir + "showThumb" + File.separator;
    public static final String showGifDir = collageDir + "showGif" + File.separator;
    public static final String resDir = collageDir + "res" + File.separator;
    /**
     * Same value as resDir.
     */
    public static final String resPath = collageDir + "res" + File.separator;
    public static final String projDir = collageDir + "proj" + File.separator;
    public static final String projThumbDir = collageDir + "proj" + File.separator + "thumb" + File.separator;
    /**
     * cn picks which DCIM subfolder name getDcimDirName returns.
     */
    public static String getExportVideoPath(boolean cn) {
        return Environment.getExternalStorageDirectory()
                + File.separator + getDcimDirName(cn)
                + File.separator + newVideoFileName();
    }

    public static String newVideoFileName() {
        // The timestamp has second resolution, so two calls within one second return the same
        // name.
        return "Alvibex_T"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis()))
                + ".mp4";
    }

    public static String getDcimDirName(boolean cn) {
        return Environment.DIRECTORY_DCIM + File.separator + (cn ? "Unidream特效制作" : "Alvibex");
    }

    /**
     * A null fontName leaves the path ending at the separator after the Font folder.
     */
    public static String getFontPath(String fontName) {
        return resPath +
                (subDir == null ? "" : subDir + File.separator) +
                "Font" + File.separator +
                (fontName == null ? "" : fontName);
    }

    public static String getExportGifPath(boolean cn) {
        return Environment.getExternalStorageDirectory()
                + File.separator + getDcimDirName(cn)
                + File.separator + newGifFileName();
    }

    public static String newGifFileName() {
        return "Alvibex_T"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis()))
                + ".gif";
    }

    public static String getResPath(String name) {
        return resPath +
                (subDir == null ? "" : subDir + File.separator) +
                (name == null ? "" : name);
    }

    public static String getResFilePath(String subPathName, String fileName) {
        // Plain concatenation with no subDir: a null argument shows up as the text null.
        return resPath + subPathName + File.separator + fileName;
    }
}
