/*
 * Wraps Android runtime permission requests for media, camera and phone state, choosing the media
 * set by API level: storage below 33, image and video on 33, and the selected-photos permission as
 * well from 34. An instance holds three callbacks and the current tip dialog. A request either
 * runs skippedCallback at once when everything is already granted, or asks the system and may show
 * an explanatory PermissionTipDialog. The owning Activity must forward the result to
 * onRequestPermissionsResult, which records denials in UserPreferenceHelper, runs the granted or
 * denied callback and closes the tip. Static helpers check current grants and offer a dialog
 * leading to the app's system settings page.
 */
package com.dranonix.art.generator.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.MessageDialog2;
import com.dranonix.art.generator.dialog.PermissionTipDialog;
import com.dranonix.art.generator.helper.UserPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:权限请求
 */

public class PermissionHelper {
    /**
     * Media set used on API 33 exactly.
     */
    public static final String[] MEDIA_PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Media set from API 34; hasMediaPermissions treats the selected-photos entry alone as enough.
     */
    public static final String[] MEDIA_PERMISSIONS_34 = {
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Media set below API 33.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * No-op defaults let every path call run() without a check until a setter replaces them.
     * requestPermissions and requestMediaPermissionsWithSettings run skippedCallback unchecked,
     * and the granted and denied callbacks are always run unchecked, so none of the three should
     * be set to null.
     */
    private Runnable grantedCallback = PermissionHelper::ignoreGranted;
    private Runnable deniedCallback = PermissionHelper::ignoreDenied;
    private Runnable skippedCallback = PermissionHelper::ignoreSkipped;

    /**
     * At most one tip is held; showPermissionTip replaces it and dismissTip clears it.
     */
    private PermissionTipDialog tipDialog;

    /**
     * Every request made by this instance uses this same code.
     */
    private int requestCode = 1;

    private static void ignoreGranted() {

    }

    private static void ignoreDenied() {

    }

    private static void ignoreSkipped() {

    }

    /**
     * Maps a code to a request: 0 asks for media, 1 for phone state, and 2 and 4 for the camera
     * (plus storage below API 33). Any other code does nothing and runs no callback.
     */
    public void requestPermissionsForCode(Activity activity, int code) {
        switch (code) {
            case 0:
                requestMediaPermissions(activity);
                break;
            case 1:
                requestPhoneStatePermission(activity);
                break;
            case 2:
            case 4:
                requestCameraPermission(activity);
                break;
        }
    }

    /**
     * From API 34, a grant of the selected-photos permission alone returns true, even with full
     * image and video access denied. Below 34, every permission from getMediaPermissions must be
     * granted.
     */
    public static boolean hasMediaPermissions(Activity activity) {
        // Android 14 部分照片访问权限支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
        }

        for (String permission : getMediaPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showSettingsDialog(Activity activity, boolean isAnim) {
        showSettingsDialogWithCallbacks(activity, isAnim, null, null);
    }

    /**
     * onDismiss and onConfirm may be null. isAnim picks the camera message instead of the media
     * one, and both are formatted with the app name. Confirm opens this app's system details page
     * before running onConfirm.
     */
    public static void showSettingsDialogWithCallbacks(final Activity activity, boolean isAnim,
                                                       final Runnable onDismiss, final Runnable onConfirm) {
        // Width is 320 dp capped at 90% of the screen. For example, on a 1080 px wide screen at
        // density 3, 320 dp is 960 px and 0.9 * 1080 is 972, so 960 is used. The second value is
        // 80% of screen height.
        int padding = (int) Math.min(DensityUtil.dpToPx(320), DensityUtil.screenWidth() * 0.9f);
        int style = (int) (DensityUtil.screenHeight() * 0.8f);
        String message = String.format(
                activity.getString(isAnim
                        ? R.string.open_premission_camera_messga
                        : R.string.open_premission_media_messga),
                activity.getString(org.libpag.R.string.app_name)
        );
        new MessageDialog2(activity)
                .setPadding(padding, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setStyle(style)
                .setCompact(true)
                .setTitleText(message)
                .setExtraText(activity.getString(R.string.open_premission_media_title))
                .setConfirmText(activity.getString(R.string.open_premission_setting))
                .setDismissText(activity.getString(R.string.open_premission_cancel))
                .setGravity(Gravity.CENTER)
                .setCallback(new MessageDialog2.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (onDismiss != null) {
                            onDismiss.run();
                        }
                    }
                })
                .show();
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 33 nothing is requested and skippedCallback runs instead; below that, the storage
     * pair goes through requestPermissions.
     */
    private void requestMediaPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 及以上直接跳过请求
            if (skippedCallback != null) {
                skippedCallback.run();
            }
            return;
        }
        String[] permissions = getMediaPermissions();
        requestPermissions(activity, permissions);
    }

    /**
     * Below API 33 this asks for storage and camera together; from 33 on, it asks for the camera
     * only.
     */
    private void requestCameraPermission(Activity activity) {
        String[] permissions = getRequiredPermissions();
        requestPermissions(activity, permissions);
    }

    private void requestPhoneStatePermission(Activity activity) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        requestPermissions(activity, permissions);
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the summed status is 0 only when all
     * are granted. For example, two permissions with one denied give -1, and both denied give -2.
     * When all are granted, the system prompt is skipped and skippedCallback runs; otherwise the
     * prompt is requested and the tip logic gets the summed status.
     */
    private void requestPermissions(Activity activity, String... permissions) {
        int status = 0;
        for (String permission : permissions) {
            status += ContextCompat.checkSelfPermission(activity, permission);
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (status == PackageManager.PERMISSION_GRANTED) {
            skippedCallback.run();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            updateTipState(activity, status, permissions);
        }
    }

    /**
     * Picks one tip from the first matching permission, in this order: phone state (type 1),
     * camera while denied (type 2 or 3), write storage or read images (type 0, the default media
     * text), then notifications (type 4). Anything else shows nothing. No tip is shown for a
     * permission the user already denied, as recorded in UserPreferenceHelper, when the system no
     * longer offers a rationale for it. A tip appears only after privacy consent.
     */
    private void updateTipState(Activity activity, int status, String... permissions) {
        // 检查权限类型
        boolean hasPhoneStatePermission = Arrays.asList(permissions).contains(Manifest.permission.READ_PHONE_STATE);
        boolean hasCameraPermission = Arrays.asList(permissions).contains(Manifest.permission.CAMERA);
        boolean hasWriteStoragePermission = Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasReadImagesPermission = Arrays.asList(permissions).contains(Manifest.permission.READ_MEDIA_IMAGES);
        boolean hasNotificationPermission = Arrays.asList(permissions).contains(Manifest.permission.POST_NOTIFICATIONS);

        // 判断是否需要显示提示
        boolean shouldShowTip = true;
        int tipType = 0;

        if (hasPhoneStatePermission) {
            shouldShowTip = !UserPreferenceHelper.getUserPermissions().contains(Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);
            tipType = 1;
        } else if (hasCameraPermission &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            tipType = 2;

            // 已被拒绝且不再询问时不显示提示
            if (UserPreferenceHelper.getUserPermissions().contains(Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                shouldShowTip = false;
            } else if (status != PackageManager.PERMISSION_DENIED && needsStorageRationale(permissions)) {
                tipType = 3;
            }
        } else if (hasWriteStoragePermission) {
            if (UserPreferenceHelper.getUserPermissions().contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shouldShowTip = false;
            }
        } else if (hasReadImagesPermission) {
            if (UserPreferenceHelper.getUserPermissions().contains(Manifest.permission.READ_MEDIA_IMAGES) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                shouldShowTip = false;
            }
        } else if (hasNotificationPermission &&
                (!UserPreferenceHelper.getUserPermissions().contains(Manifest.permission.POST_NOTIFICATIONS) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS))) {
            tipType = 4;
        } else {
            shouldShowTip = false;
        }

        // 如果需要显示提示，检查同意状态
        if (PrivacyUtil.isAgreed() && shouldShowTip) {
            showPermissionTip(activity, tipType);
        }
    }

    /**
     * From API 33 either write storage or read images counts; below 33 only write storage does.
     */
    private boolean needsStorageRationale(String... permissions) {
        // Android 13+ 同时检查READ_MEDIA_IMAGES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    Arrays.asList(permissions).contains(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // Android 13以下检查WRITE_EXTERNAL_STORAGE
        return Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Type 0, or any other unlisted type, uses the default media title and message. Types 1 to 4
     * swap in their own pair, each formatted with the app name.
     */
    private void showPermissionTip(Activity activity, int type) {
        String title = activity.getString(R.string.media_permission_tip);
        String message = String.format(
                activity.getString(R.string.media_permission_message),
                activity.getString(org.libpag.R.string.app_name)
        );

        switch (type) {
            case 1:
                title = activity.getString(R.string.media_permission_tip2);
                message = String.format(
                        activity.getString(R.string.media_permission_message2),
                        activity.getString(org.libpag.R.string.app_name)
                );
                break;
            case 2:
                title = activity.getString(R.string.media_permission_tip3);
                message = String.format(
                        activity.getString(R.string.media_permission_message3),
                        activity.getString(org.libpag.R.string.app_name)
                );
                break;
            case 3:
                title = activity.getString(R.string.media_permission_tip4);
                message = String.format(
                        activity.getString(R.string.media_permission_message4),
                        activity.getString(org.libpag.R.string.app_name)
                );
                break;
            case 4:
                title = activity.getString(R.string.media_permission_tip5);
                message = String.format(
                        activity.getString(R.string.media_permission_message5),
                        activity.getString(org.libpag.R.string.app_name)
                );
                break;
        }

        // Any earlier tip is dismissed and dropped before the new one is created, so tips from
        // this instance do not stack.
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        (tipDialog = new PermissionTipDialog(activity).setTitle(title).setMessage(message)).show();
    }

    /**
     * Clears the reference only when the dialog is showing; a hidden one stays referenced until
     * showPermissionTip replaces it.
     */
    public void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Expects the system's permission and result arrays in matching order. Each denied permission
     * is recorded in UserPreferenceHelper, which updateTipState later reads to suppress tips; when
     * partial photo access was granted, image and video denials are not recorded. Success needs a
     * non-empty result with all granted or with partial access; e.g. on API 34, [selected granted,
     * images denied, video denied] counts as granted. An empty result, as from an interrupted
     * request, runs deniedCallback.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        int grantCount = 0;
        int index = 0;
        // On Android 14+, access to only selected photos counts as media access.
        boolean partialGranted = isPartialGranted(permissions, grantResults);

        for (int result : grantResults) {
            grantCount += result == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            // 记录用户拒绝的权限
            if (result == PackageManager.PERMISSION_DENIED && index < permissions.length
                    && !(partialGranted && Arrays.asList(MEDIA_PERMISSIONS_33).contains(permissions[index]))) {
                UserPreferenceHelper.addUserPermission(permissions[index]);
            }
            index++;
        }

        boolean allGranted = (grantResults.length > 0 && (grantCount == grantResults.length || partialGranted));
        if (allGranted) {
            grantedCallback.run();
        } else {
            deniedCallback.run();
        }
        dismissTip();
    }

    /**
     * Always false below API 34. Otherwise it returns true if READ_MEDIA_VISUAL_USER_SELECTED
     * appears with a granted result, and the loop stops at the shorter array.
     */
    private static boolean isPartialGranted(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String[] getMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return MEDIA_PERMISSIONS_34;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            return MEDIA_PERMISSIONS_33;
        } else {
            return STORAGE_PERMISSIONS;
        }
    }

    /**
     * Same as showSettingsDialog with the media message and no callbacks.
     */
    public static void openAppSettings(Activity activity) {
        showSettingsDialog(activity, false);
    }

    /**
     * Builds the camera request with storage permissions first below API 33, then CAMERA. For
     * example, on API 32 the result is [READ, WRITE, CAMERA]; on 33 and later it is just [CAMERA].
     */
    public static String[] getRequiredPermissions() {
        List<String> permissionList = new ArrayList<>();

        // Android 13以下添加媒体权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissionList.addAll(Arrays.asList(getMediaPermissions()));
        }

        permissionList.add(Manifest.permission.CAMERA);

        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        return permissions;
    }

    public void setSkippedCallback(Runnable skippedCallback) {
        this.skippedCallback = skippedCallback;
    }

    public void setGrantedCallback(Runnable grantedCallback) {
        this.grantedCallback = grantedCallback;
    }

    public void setDeniedCallback(Runnable deniedCallback) {
        this.deniedCallback = deniedCallback;
    }

    /**
     * From API 34, when fromSettings is true, image access is denied and no rationale is offered,
     * this opens the app settings page and runs skippedCallback instead of requesting. Every other
     * case requests getMediaPermissions normally.
     */
    public void requestMediaPermissionsWithSettings(Activity activity, boolean fromSettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 检查图片权限状态
            int mediaImages = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);

            if (fromSettings && mediaImages == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);

                skippedCallback.run();
                return;
            }
        }

        String[] permissions = getMediaPermissions();
        requestPermissions(activity, permissions);
    }

    /**
     * From API 34, a granted selected-photos permission is enough to skip the request. Otherwise
     * the full media set is requested, which from 34 includes the selected-photos permission.
     */
    public void requestPartialMediaPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                if (skippedCallback != null) {
                    skippedCallback.run();
                }
                return;
            }
        }

        String[] permissions = getMediaPermissions();
        requestPermissions(activity, permissions);
    }

    /**
     * True only from API 34, when at least one of image and video is not granted (the summed check
     * is non-zero) while selected photos is granted. Every other path returns Boolean.FALSE, so
     * the result is never null.
     */
    public static Boolean isPartialMediaAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int permission = 0;
            for (String perm : MEDIA_PERMISSIONS_33) {
                permission += ContextCompat.checkSelfPermission(context, perm);
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return Boolean.FALSE;
    }
}
