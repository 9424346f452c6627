/*
 * Shares one file through an ACTION_SEND chooser started from the given Activity. The constructor
 * prepares share text of the app label plus its store page link. shareFile can first check that a
 * target package is installed, then can copy the file to a cache folder under a unique name. It
 * builds a FileProvider content Uri on Android N and above, or a file Uri below that, grants read
 * access and starts the chooser. Once filePath is non-null, the runnable runs on each exit path,
 * success or failure.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dranonix.art.generator.App;

import java.io.File;

public class ShareHelper {

    String mimeType = "text/plain";
    final Activity activity;
    //分享的应用下载文本
    String shareText;
    //分享选择器标题
    String chooserTitle = "Share";
    //分享的文件Uri
    Uri shareUri;

    /**
     * If the package lookup throws NameNotFoundException, shareText stays null.
     */
    public ShareHelper(Activity activity) {
        this.activity = activity;

        //分享应用下载地址
        try {
            String packageName = activity.getPackageName();
            PackageManager manager = activity.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            // Two lines of text: the app's label, then its store page link with the package name
            // as id.
            this.shareText = String.format("%1$s \n" +
                            "https://play.google.com/store/apps/details?id=%2$s",
                    packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(),
                    packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * type becomes the Intent MIME type, pkg optionally limits the target app, notFound is the
     * toast shown when pkg is not installed, and needCache shares a copy instead of the original.
     */
    public void shareFile(String filePath, boolean needCache, String type, String pkg, String notFound, Runnable runnable) {
        if (filePath == null)
            return;
        String notFoundApplicationStr = "";
        if (notFound != null) {
            notFoundApplicationStr = notFound;
        }
        // getPackageInfo throws NameNotFoundException when pkg is not installed, which shows the
        // toast, runs the runnable and ends here. Other exceptions are printed and sharing goes
        // on.
        try {
            if (!TextUtils.isEmpty(pkg)) {
                App.appContext.getPackageManager().getPackageInfo(pkg, 0);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            ToastUtils.showToast(notFoundApplicationStr);
            if (runnable != null) {
                runnable.run();
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            //分享出去的源文件，直接分享源文件
            String curTempCachePath = filePath;

            // The copy is named "<millis>_<0..999999>.<extension>" in the external cache folder,
            // or in the internal cache folder when there is no external one, so repeated shares do
            // not overwrite each other.
            if (needCache) {
                if (App.appContext.getExternalCacheDir() == null) {
                    curTempCachePath = App.appContext.getCacheDir().getPath() + File.separator + System.currentTimeMillis() + "_" + (long) (Math.random() * 1000000) + "." + app.files.FileUtils.getFileExtension(filePath);
                } else {
                    curTempCachePath = App.appContext.getExternalCacheDir().getPath() + File.separator + System.currentTimeMillis() + "_" + (long) (Math.random() * 1000000) + "." + app.files.FileUtils.getFileExtension(filePath);
                }
                app.files.FileUtils.copyFilePath(filePath, curTempCachePath);
            }


            Intent intent = new Intent(Intent.ACTION_SEND);
            //判断所选择的分享文件的类型，设为Intent的type
            intent.setType(type);
            //需要发送到的地址
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On N and above the shared file (the cached copy when needCache is set) must sit
                // under a path configured for the "<package>.fileprovider" authority.
                shareUri = FileProvider.getUriForFile(app.files.AppContext.appContext, app.files.AppContext.appContext.getPackageName() + ".fileprovider", new File(curTempCachePath));
            }else {
                // Below Android N a raw file Uri is passed, so the receiving app must be able to
                // read that path itself.
                shareUri = Uri.fromFile(new File(curTempCachePath));
            }

            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // NEW_TASK is set alongside the read grant so the receiver can open the content Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //setPackage，限定起作用的包名
            if (!TextUtils.isEmpty(pkg)) {
                // With a package set, only that app's matching activities are offered.
                intent.setPackage(pkg);
            }
            //弹出分享选择器
            this.activity.startActivity(Intent.createChooser(intent, this.chooserTitle));
            // Runs right after startActivity returns, not when the user finishes sharing.
            if (runnable != null){
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (runnable != null){
                runnable.run();
            }
        }
    }
}
