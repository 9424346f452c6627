/*
 * Immutable reason an export ended: an error code, a message and a throwable, as passed to
 * ExportListener.onFinished and printed by toString.
 */
package app.video;

public class EndCause {
    public final int errCode;
    public final String msg;
    public final Throwable throwable;

    public EndCause(int errCode, String msg, Throwable throwable) {
        this.errCode = errCode;
        this.msg = msg;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "EndCause{" +
                "errCode=" + errCode +
                ", msg='" + msg + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
