/*
 * Runs the upload step of an expand task. When the image output's upload type is 1, the image is
 * zipped, the zip is copied through an XOR pass into a .raw file, and that file is uploaded. The
 * returned URL is stored on the image output and the task is forwarded to the next handler. Any
 * failure instead sets uploadFailed and reports an error code. Each temporary file is deleted as
 * soon as its stage finishes.
 */
package app.task;

import android.text.TextUtils;

import androidx.core.util.Consumer;

import app.api.ApiRequests;

import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.repository.taskData.ImageOutput;

import java.io.File;

import app.generator.task.BaseServerTaskHandler;
import app.generator.task.TaskErrorCode;

import app.files.FileUtils;

/**
 * 服务端任务：上传图片到服务器
 */
public class ImageExpandUploader extends BaseServerTaskHandler<AiExpandTaskData> {

  /**
   * Once this is set, handleUploadedUrl ignores any URL that still arrives, so a failed task is
   * never forwarded.
   */
  public volatile boolean uploadFailed = false;
  private AiExpandTaskData taskData;
  private ImageOutput imageOutput = null;

  @Override
  public void accept(AiExpandTaskData taskData) {
    this.taskData = taskData;
    this.imageOutput = taskData.getImageOutput();

    Consumer<String> urlReceived = (url) -> {
      onImageUrlReady(taskData, url);
    };

    // Other upload types do nothing here, so the task is neither forwarded nor failed.
    if (imageOutput.getUploadType() == 1) {
      String imgPath = imageOutput.getUploadImagePath();
      uploadImage(imgPath, urlReceived);
    }

  }

  // 上传图片下载 Url 准备好了
  private void onImageUrlReady(AiExpandTaskData taskData, String url) {
    handleUploadedUrl(taskData, url);
  }

  private void completeUpload(String tag, Consumer<String> urlReceived, long spendTime) {
    LoggerManager.getInstance().logError(this.tag, "上传图片完成");
    urlReceived.accept(tag);

    // 上传时间也算在app耗时中
    long appTime = Math.max(taskData.getTaskConsumeTimeOutput().getAppUploadFileTime(), spendTime);
    taskData.getTaskConsumeTimeOutput().setAppUploadFileTime(appTime);
  }

  private void uploadImage(String currentImagePath, Consumer<String> urlReceived) {
    // A millisecond timestamp names the temporary files, so the .zip and the .raw share one base
    // name.
    String zipFileName = "res" + System.currentTimeMillis();
    String zipFilePath = ProjectManager.getInstance().getTempImagePath(zipFileName + ".zip");
    boolean bSuccess = FileUtils.zipFiles(new String[]{currentImagePath}, zipFilePath);
    // The source image is deleted whether or not zipping succeeded.
    FileUtils.deleteFilePath(currentImagePath);

    if (!bSuccess) {
      FileUtils.deleteFilePath(zipFilePath);
      onFailure(TaskErrorCode.DECODE_IMAGE_ERROR);
      return;
    }
    String encryptFilePath = ProjectManager.getInstance().getTempImagePath(zipFileName + ".raw");
    boolean encryptSuccess = FileUtils.copyFileXor(zipFilePath, encryptFilePath);
    FileUtils.deleteFilePath(zipFilePath);
    if (!encryptSuccess) {
      FileUtils.deleteFilePath(encryptFilePath);
      onFailure(TaskErrorCode.DECODE_IMAGE_ERROR);
      return;
    }

    // Timing starts after zipping and copying, so only the upload itself is measured.
    long startTime = System.currentTimeMillis();

    ApiRequests.uploadZipTextArtWithProgress(new File(encryptFilePath), null, (fileUrl, response) -> {
      FileUtils.deleteFilePath(encryptFilePath);
      // A null URL or a failed response goes to handleResponseError; the .raw file has already
      // been deleted in either case.
      if (fileUrl == null || !response.isSuccessful()) {
        handleResponseError(response);
        return;
      }
      completeUpload(fileUrl, urlReceived, System.currentTimeMillis() - startTime);
    });
  }

  private void handleUploadedUrl(AiExpandTaskData taskData, String imageUrl) {
    if (uploadFailed) {
      return;
    }

    if (TextUtils.isEmpty(imageUrl)) {
      onFailure(TaskErrorCode.UPLOAD_IMAGE_ERROR);
      return;
    }

    imageOutput.setUploadImageUrl(imageUrl);
    forwardToNext(taskData);
  }

  protected void onFailure(TaskErrorCode errorCode) {
    uploadFailed = true;
    notifyStatus(errorCode);
  }

  @Override
  protected void handleResponseError(ResponseBase response) {
    uploadFailed = true;
    super.handleResponseError(response);
  }

  @Override
  public void onServerResultCode(int errCode) {
    LoggerManager.getInstance().logError(tag, "上传图片失败1 errorCode：" + errCode);
    onFailure(TaskErrorCode.UPLOAD_IMAGE_ERROR);
  }
}
