/*
 * Pairs a numeric result code with a message. Shared constants cover known outcomes, and callers
 * such as HttpHelper2 pass these constants instead of new objects.
 */
package app.api;

public class ResponseBase2 {

    /**
     * The constants are shared objects with public non-final fields, so changing one changes it
     * for every holder of it.
     */
    public static final ResponseBase2 SUCCESS = new ResponseBase2(100, "SUCCESS");
    public static final ResponseBase2 SERVER_ERROR = new ResponseBase2(-101, "SERVER ERROR");
    public static final ResponseBase2 INVALID_INPUT = new ResponseBase2(-102, "INVALID INPUT");
    public static final ResponseBase2 INVALID_TOKEN = new ResponseBase2(-106, "INVALID TOKEN");
    public static final ResponseBase2 INVALID_CODE = new ResponseBase2(-109, "INVALID CODE");
    public static final ResponseBase2 SERVER_BUSY = new ResponseBase2(-108, "SERVER BUSY");
    public static final ResponseBase2 GPU_SERVER_ERROR = new ResponseBase2(-109, "GPU SERVER ERROR");
    public static final ResponseBase2 LOWER_VERSION = new ResponseBase2(-113, "LOWER VERSION");
    public static final ResponseBase2 TIME_OUT_OF_SYNC = new ResponseBase2(-114, "TIME OUT OF SYNC");
    /**
     * These client-side error codes are positive, unlike the negative server codes above.
     */
    public static final ResponseBase2 ERROR = new ResponseBase2(100001, "error");
    public static final ResponseBase2 ERROR_CONNECT = new ResponseBase2(100007, "error-无法连接直接报错");

    public int resultCode;
    public String message;

    public ResponseBase2(int code, String data) {
        this.resultCode = code;
        this.message = data;
    }

    @Override
    public String toString() {
        return "MTResponseBase{resultCode=" + resultCode +
            ", data='" + message + "'}";
    }
}
