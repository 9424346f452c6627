/*
 * Turns a requested QR code edit into control-net and upload-image settings on the shared TaskData
 * before the chain moves on. When a QR edit message type is present, its content goes to
 * ApiRequests.genQrCode. The callback, applyQrCodeResult, writes the returned file names, the
 * weight and the image URL into TaskData, and only then runs the continuation that forwards.
 * Without a message type the data is forwarded unchanged. A failed response goes to
 * handleResponseError instead of forwarding, and onServerResultCode reports a server code as
 * UPLOAD_IMAGE_ERROR.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess;

import app.api.ApiRequests;

import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AiQrCodeGenRequest;
import com.dranonix.art.generator.http.response.AIQrCodeGenResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.QrCodeInput;
import com.dranonix.art.generator.repository.taskData.QrcodeControlNetInput;
import com.dranonix.art.generator.repository.taskData.TaskData;

import app.generator.task.BaseServerTaskHandler;
import app.generator.task.TaskErrorCode;

public class QrCodeImageTask<T> extends BaseServerTaskHandler<T> {

    @Override
    public void accept(T t) {
        // Input that is not TaskData returns here without being forwarded, so nothing after this
        // handler runs for it.
        if (!(t instanceof TaskData)) return;
        TaskData taskData = (TaskData) t;
        QrCodeInput qrCodeInput = taskData.getQrCodeInput();
        QrCodeEditMessageType messageType = qrCodeInput.getQrCodeEditMessageType();
        if (messageType != null) {
            // Forwarding waits inside the callback, so later handlers see the QR file names and
            // image URL already set.
            generateQrCode(messageType, taskData, () -> continueWithData(t));
        } else {
            forwardToNext(t);
        }
    }

    private void generateQrCode(QrCodeEditMessageType messageType, TaskData taskData, Runnable next) {
        ApiRequests.genQrCode(new AiQrCodeGenRequest(messageType.content),
                (aiQrCodeGenResponse, responseBase) -> {
                    applyQrCodeResult(taskData, messageType, next, aiQrCodeGenResponse, responseBase);
                });
    }

    private void applyQrCodeResult(
            TaskData taskData,
            QrCodeEditMessageType messageType,
            Runnable next,
            AIQrCodeGenResponse response,
            ResponseBase responseBase
    ) {
        // Either a null response or an unsuccessful ResponseBase skips every write and the
        // continuation.
        if (response != null && responseBase.isSuccessful()) {
            // Precondition: the task's control-net input must be a QrcodeControlNetInput, or this
            // cast throws.
            QrcodeControlNetInput input = (QrcodeControlNetInput) taskData.getControlNetInput();
            input.setQrcodeFileName(response.qrcodeFileName);
            input.setQrcodeFileName2(response.qrcodeFileName2);
            input.setWeight(messageType.weight);
            taskData.getImageOutput().setUploadImageUrl(response.qrcodeImgUrl);
            taskData.getImageOutput().setUploadType(0);
            next.run();
        } else {
            handleResponseError(responseBase);
        }
    }

    private void continueWithData(Object t) {
        forwardToNext((T) t);
    }


    @Override
    public void onServerResultCode(int errorCode) {
        LoggerManager.getInstance().logError(tag,"上传图片失败1 errorCode："+errorCode);
        notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR);
    }
}
