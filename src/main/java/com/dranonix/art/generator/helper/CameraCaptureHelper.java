/*
 * Starts a camera app to take a photo into a new file, and asks the media scanner to index saved
 * files. launchCamera creates an empty JPEG named by the current time, turns it into a shareable
 * uri with getFileUri, and starts an image-capture activity that writes to it. It returns the file
 * path, or an empty string on any failure. On Android Q and earlier it targets a system camera
 * found by findSystemCameraComponent. scanMediaFile scans a path and, when the scan completes,
 * broadcasts the resulting uri before running the caller's callback.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dranonix.art.generator.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraCaptureHelper {

    /**
     * Tries the public Pictures directory first. It falls back to DICM/temp under external storage
     * only if Pictures still does not exist after mkdirs. The file is named by the current time in
     * milliseconds plus .jpg. A createNewFile failure is only printed, so callers must check
     * exists(), as launchCamera does.
     */
    private static File createImageFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "");
        if (!file.exists()) {
            file.mkdirs();
        }
        File generatePath = file;
        if (!file.exists()) {
            generatePath = new File(Environment.getExternalStorageDirectory(), "DICM/temp");
            if (!generatePath.exists()) {
                generatePath.mkdirs();
            }
        }
        File image = new File(generatePath, ((System.currentTimeMillis()) + ".jpg"));
        try {
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 寻找系统相机组件
     *
     * @param activity  activity
     * @param actionStr 动作字符串
     */
    private static ComponentName findSystemCameraComponent(Activity activity, String
            actionStr) {
        // Returns the first resolved activity whose application carries FLAG_SYSTEM, in the order
        // the package manager lists them. It returns null when no activity handles the action or
        // none is a system app.
        Intent intent = new Intent(actionStr);
        ComponentName componentName;
        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);

        if (resolveInfos.size() > 0) {
            ActivityInfo info;
            for (ResolveInfo res : resolveInfos) {
                info = res.activityInfo;
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    componentName = new ComponentName(info.packageName, info.name);
                    return componentName;
                }
            }
        }
        return null;
    }

    /**
     * Runs from the scanner's completion callback. It rebroadcasts the scanned uri, which may be
     * null if the scan failed, and then runs the optional follow-up on the same thread.
     */
    private static void notifyMediaScanned(Context context, Runnable afterMediaScanned, String mediaPath, Uri mediaUri) {
        final Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendIntent.setData(mediaUri);
        context.sendBroadcast(sendIntent);
        if (afterMediaScanned != null) {
            afterMediaScanned.run();
        }
    }


    /**
     * On Android Q (API 29) and earlier, a system camera is required and set as the explicit
     * target. On later versions no component is set and the system resolves the intent. The photo
     * result arrives under request code 60006.
     */
    public static String launchCamera(Activity activity) {
        ComponentName componentName = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            componentName = findSystemCameraComponent(activity, MediaStore.ACTION_IMAGE_CAPTURE);
            if (componentName == null) {
                ToastUtils.showToast("Camera open failed");
                return "";
            }
        }
        File file = createImageFile();
        // A file that could not be created is not handed to the camera; the camera is then not
        // started.
        if (!file.exists()) {
            ToastUtils.showToast("Camera open failed");
            return "";
        }
        // The uri is null if the FileProvider cannot map the file, and is then passed as the
        // output extra as it is.
        Uri imageUrl = getFileUri(activity, file);
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (componentName != null) {
                intent.setComponent(componentName);
            }
            // The grant flags let the camera app read and write the content uri, which it could
            // not otherwise open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
            activity.startActivityForResult(intent, 60006);
            // The path is returned as soon as the activity starts. The file is still the empty one
            // created earlier until the camera writes to it.
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("Camera open failed");
        }
        return "";
    }

    /**
     * 获取文件对应的uri
     */
    public static Uri getFileUri(Activity activity, File file) {
        Uri uri = null;
        try {
            if (!file.exists()) {
                return null;
            }
            // The authority must match a FileProvider the app declares under its package name plus
            // .fileprovider. If the file lies outside that provider's configured paths,
            // getUriForFile throws and null is returned.
            String authority = activity.getPackageName() + ".fileprovider";
            // Above Marshmallow (API 23) a content uri is used; on API 23 and below, a plain file
            // uri.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(activity, authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 通知媒体库进行媒体扫描
     *
     * @param context            context
     * @param mediaPath          生成的文件路径
     * @param afterMediaScanned  文件扫描完毕回调
     */
    public static void scanMediaFile(Context context, String mediaPath, Runnable
            afterMediaScanned) {
        // context为null 或者 文件路径为null不执行扫描
        if (context == null || mediaPath == null) {
            return;
        }
        // Passing null mime types lets the scanner infer the type from the extension. The lambda
        // fires once the path has been scanned.
        MediaScannerConnection.scanFile(
                context,
                new String[]{mediaPath},
                null,
                (path, uri) -> notifyMediaScanned(context, afterMediaScanned, path, uri)
        );
    }
}
