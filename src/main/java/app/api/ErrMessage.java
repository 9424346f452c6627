package app.api;

import api.ErrCodeMessage;

/** The server results the app keeps across starts (saved as JSON): so far the old-version compensation's. */
public class ErrMessage {
    private ErrCodeMessage oldVersionCompensateErrMessage;

    public ErrCodeMessage getOldVersionCompensateErrMessage() {
        return oldVersionCompensateErrMessage;
    }

    public void setOldVersionCompensateErrMessage(ErrCodeMessage oldVersionCompensateErrMessage) {
        this.oldVersionCompensateErrMessage = oldVersionCompensateErrMessage;
    }
}
