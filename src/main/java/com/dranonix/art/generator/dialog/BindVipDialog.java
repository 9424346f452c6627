package com.dranonix.art.generator.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.dranonix.art.generator.http.ResponseBase;

/**
 * Notice for a rejected VIP receipt binding: the server's reason for the result code (over the
 * binding limit, empty or unknown receipt, check failed, expired, ...) with one button.
 */
public class BindVipDialog {

    private static final ResponseBase[] BIND_ERRORS = {
            ResponseBase.BIND_VIP_ERROR_OUT_TIME,
            ResponseBase.BIND_VIP_ERROR_VIP_NULL,
            ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST,
            ResponseBase.BIND_VIP_ERROR_API,
            ResponseBase.BIND_VIP_ERROR_SUBMIT_TASK,
            ResponseBase.BIND_VIP_ERROR_ILLEGAL,
            ResponseBase.BIND_VIP_ERROR_OVERDUE,
    };

    /** The reason text for a binding result code, or the bare code when it is not a binding error. */
    static String messageFor(int resultCode) {
        for (ResponseBase error : BIND_ERRORS) {
            if (error.resultCode == resultCode) {
                return String.valueOf(error.data);
            }
        }
        return String.valueOf(resultCode);
    }

    /**
     * Shows the notice; nothing happens without a live activity. fromTaskSubmit marks an error
     * returned by a task submission, which is the only source today.
     */
    public static void show(Context context, boolean fromTaskSubmit, int resultCode) {
        if (context == null) return;
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        ConfirmDialog.show(context, ConfirmDialog.buildConfig(null, messageFor(resultCode), Gravity.CENTER,
                context.getString(android.R.string.ok)));
    }
}
