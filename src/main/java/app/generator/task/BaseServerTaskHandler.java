/*
 * Adds a shared way to classify a failed server reply. The ApiError helpers check resultCode
 * together with errSerN for three general categories, and anything else is handed to the
 * subclass's onServerResultCode. Subclasses call handleResponseError from their reply callbacks.
 */
package app.generator.task;

import app.error2.ApiError;

import com.dranonix.art.generator.http.ResponseBase;

/**
 * 服务器任务处理器基类
 * 处理服务器错误响应和结果码
 */

public abstract class BaseServerTaskHandler<T> extends BaseTaskHandler<T> {

    /**
     * 处理响应错误
     * 根据不同的错误类型通知相应的任务状态
     */
    protected void handleResponseError(ResponseBase responseBase) {
        // A null reply produces no status at all, so callers report that case themselves.
        if (responseBase == null) return;

        // The checks run in order: credential, then timestamp, then network. A reply matching more
        // than one gets the first category, and only one status is ever sent.
        if (ApiError.Companion.isInvalidCredential(responseBase.resultCode, responseBase.errSerN)) {
            // 凭证无效错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_ILLEGAL);
        } else if (ApiError.Companion.isTimestampError(responseBase.resultCode, responseBase.errSerN)) {
            // 时间戳错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_TIMESTAME_ERROR);
        } else if (ApiError.Companion.isNetworkError(responseBase.resultCode, responseBase.errSerN)) {
            // 网络错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_NETWORK_ERROR);
        } else {
            // 其他服务器错误
            onServerResultCode(responseBase.resultCode);
        }
    }

    /**
     * 服务器结果码回调抽象方法
     * 由子类实现具体的结果码处理逻辑
     */
    public abstract void onServerResultCode(int resultCode);
}
