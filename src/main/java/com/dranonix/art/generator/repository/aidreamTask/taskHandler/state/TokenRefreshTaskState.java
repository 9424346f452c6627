package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state;

import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.manager.GenerateManager;

import app.generator.task.BaseServerTaskHandler;
import app.generator.task.TaskErrorCode;

/**
 * Pipeline step that lets the task continue only when the login check reports a logged-in state.
 * It retries the check once on failure.
 */
public class TokenRefreshTaskState<T> extends BaseServerTaskHandler<T> {
    /**
     * Three outcomes of one login check. Exactly one of them is called for each check that reaches
     * a final result.
     */
    private interface TokenRefreshCallback {
        void onLoggedIn();
        void onNotLoggedIn();
        void onFailure(ResponseBase base);
    }

    /**
     * Registers a check with GenerateManager. On failure it starts a new check with one fewer
     * retry, so a retryCount of 1 allows two attempts in total. A null callback does nothing.
     */
    private void checkLoginAndRetry(final TokenRefreshCallback callback, final int retryCount) {
        if (callback == null) return;

        GenerateManager.getInstance().queryIllegalState(new GenerateManager.IllegalStateCallback() {
            @Override
            public void onSuccess() {
                // A successful check counts as not logged in while GenerateManager reports it is
                // stopped.
                if(GenerateManager.getInstance().isStopped()){
                    callback.onNotLoggedIn();
                } else {
                    callback.onLoggedIn();
                }
            }

            @Override
            public void onFailure(ResponseBase base) {
                // The failure result is passed on only after the retries are used up, so any
                // earlier failures are dropped.
                if (retryCount > 0) {
                    checkLoginAndRetry(callback, retryCount - 1);
                    return;
                }
                callback.onFailure(base);
            }
        });
    }


    @Override
    public void accept(T task) {
        // Maps the check result to the pipeline: logged in moves to the next step, stopped reports
        // ILLEGAL, and a failure goes to the shared response error handling.
        TokenRefreshCallback callback = new TokenRefreshCallback() {
            @Override
            public void onLoggedIn() {
                forwardToNext(task);
            }

            @Override
            public void onNotLoggedIn() {
                notifyStatus(TaskErrorCode.ILLEGAL);
            }

            @Override
            public void onFailure(ResponseBase base) {
                handleResponseError(base);
            }
        };
        // A value of 1 here means one retry.
        checkLoginAndRetry(callback,1);
    }

    @Override
    public void onServerResultCode(int code) {
        // Any server result code ends the task as ILLEGAL_NETWORK_ERROR, whatever the code is.
        notifyStatus(TaskErrorCode.ILLEGAL_NETWORK_ERROR);
    }
}
