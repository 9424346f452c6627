/*
 * Prepares and uploads the AI profile image for TaskAiProfileData. The source image is loaded with
 * 1080 by 1080 limits and saved as a PNG in the temp folder, any twins image is copied beside it,
 * and the task data is pointed at the new paths. The PNG is then reloaded with 1920 limits, saved
 * to a .jpg-named temp file and uploaded. A non-empty URL is stored in the image extra info and
 * the data is forwarded, while each failure reports UPLOAD_IMAGE_ERROR. Any other data type gets
 * neither forwardToNext nor notifyStatus.
 */
package app.generator.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.api.ApiRequests;
import app.files.FileUtils;

import androidx.core.util.Consumer;

import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ToastUtils;

import java.io.File;

/**
 * APROFILE
 * 若更新了图片需要重新获取ossUrl
 * ----------------------------
 */
public class ProfileCheckStep<T> extends BaseServerTaskHandler<T> {

    @Override
    public void accept(T data) {
        if (data instanceof TaskAiProfileData) {
            TaskAiProfileData taskData = (TaskAiProfileData) data;
            String originImagePath = taskData.getImagePath();
            String originTwinsImagePath = taskData.getTwinsPath();
            // 压缩图片并转成PNG图
            Bitmap bitmap = BitmapUtil.loadBitmap(originImagePath, 1080, 1080);
            if (BitmapUtil.isValid(bitmap)) {
                // The millisecond timestamp, together with the distinct prefixes, keeps repeated
                // runs from overwriting earlier temp files.
                String desImageFileName = "aiprofile_uploadImage_" + System.currentTimeMillis() + ".png";
                String desImageAbsPath = AiProfileProjectManager.getInstance().getImageTempPath(desImageFileName);
                // The save result is not checked here; the isFile test before uploading reports a
                // missing file as an upload error.
                com.dranonix.art.generator.utils.FileUtils.saveBitmap(bitmap, desImageAbsPath, 100, Bitmap.CompressFormat.PNG);
                //twins如果存在则copy新的path中
                if (!TextUtils.isEmpty(originTwinsImagePath)) {
                    String desTwinsImageFileName = "aiprofile_twinsImage_" + System.currentTimeMillis() + ".png";
                    String desTwinsImageAbsPath = AiProfileProjectManager.getInstance().getImageTempPath(desTwinsImageFileName);
                    FileUtils.copyFilePath(originTwinsImagePath, desTwinsImageAbsPath);
                    // The task's paths are replaced before the upload starts, so they keep
                    // pointing at the copies even if the upload later fails.
                    taskData.setTwinsPath(desTwinsImageAbsPath);
                }
                taskData.setImagePath(desImageAbsPath);

                final TaskAiProfileData.ImageExtraInfo imageExtraInfo = taskData.getImageExtraInfo();
                // Runs with the upload result. An empty URL is an upload error; otherwise the URL
                // is recorded before forwarding, so later steps can read it.
                Consumer<String> callback = url -> {
                    if (TextUtils.isEmpty(url)) {
                        notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
                    } else {
                        imageExtraInfo.setUploadImageUrl(url);
                        forwardToNext(data);
                    }
                };
                String targetPath = desImageAbsPath;
                if (!TextUtils.isEmpty(targetPath) && new File(targetPath).isFile()) {
                    uploadBitmap(targetPath, callback);
                } else {
                    notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
                }

            } else {
                notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
            }
        }
    }


    /**
     * A failed reload or save reports UPLOAD_IMAGE_ERROR and returns before any request is sent.
     * callback is invoked only after a successful upload that returns a non-empty result.
     */
    private void uploadBitmap(final String absPath, final Consumer<String> callback) {
        final Bitmap bitmap = BitmapUtil.loadBitmap(absPath, 1920, 1920);
        if (!BitmapUtil.isValid(bitmap)) {
            notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
            return;
        }
        String fileName = "iti_android_" + System.currentTimeMillis() + ".jpg";
        String tempAbsPath = AiProfileProjectManager.getInstance().getImageTempPath(fileName);
        boolean saved = FileUtils.saveBitmap(bitmap, tempAbsPath);
        // The bitmap is recycled before saved is checked, so it is released on both the success
        // path and the failure path.
        BitmapUtil.recycle(bitmap);
        if (!saved) {
            notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
            return;
        }
        LoggerManager.getInstance().logError(tag, "开始上传资源");
        ApiRequests.uploadProfileFusionRaw(new File(tempAbsPath), (result, response) -> {
            // An empty result or an unsuccessful response is handed to the inherited
            // handleResponseError, and callback is not invoked.
            if (TextUtils.isEmpty(result) || !response.isSuccessful()) {
                handleResponseError(response);
            } else {
                LoggerManager.getInstance().logError(tag, "上传图片完成");
                callback.accept(result);
            }
        });
    }


    /**
     * Every server result code is handled the same way: a toast, an error log entry and
     * UPLOAD_IMAGE_ERROR. The code value itself is never read.
     */
    @Override
    public void onServerResultCode(int code) {
        ToastUtils.showToast("服务器出错，上传图片失败，请稍后再试。");
        LoggerManager.getInstance().logError(tag, "上传图片失败1");
        notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
    }
}
