/*
 * Carries a server result as an integer code and an untyped payload, and predefines shared
 * instances whose payloads are readable labels for the known codes. Success is judged by the code
 * alone through isSuccessful, while equals and hashCode also weigh the payload, so a response
 * built from a server code equals one of these constants only if its data matches too.
 */
package com.dranonix.art.generator.http;

import java.util.Objects;

public class ResponseBase {
    /**
     * Code 100 is the only value isSuccessful accepts; every other constant here, the positive
     * ERROR codes included, reads as a failure.
     */
    public static final ResponseBase SUCCESS = new ResponseBase(100, "SUCCESS");
    public static final ResponseBase SERVER_ERROR = new ResponseBase(-101, "SERVER ERROR");
    public static final ResponseBase INVALID_INPUT = new ResponseBase(-102, "INVALID INPUT");
    public static final ResponseBase INVALID_TOKEN = new ResponseBase(-106, "INVALID TOKEN");
    public static final ResponseBase INVALID_CODE = new ResponseBase(-109, "INVALID CODE");
    /** A redeem code that has already been used (the billing dialogs tell it apart from INVALID_CODE). */
    public static final ResponseBase CODE_EXCHANGED = new ResponseBase(-1014, "CODE EXCHANGED");
    public static final ResponseBase SERVER_BUSY = new ResponseBase(-108, "SERVER BUSY");
    public static final ResponseBase GPU_SERVER_ERROR = new ResponseBase(-109, "GPU SERVER ERROR");

    public static final ResponseBase TASK_CANCELED = new ResponseBase(-110, "TASK CANCELED");
    public static final ResponseBase TASK_CANCEL_FAILED = new ResponseBase(-111, "TASK CANCEL FAILED");
    public static final ResponseBase TASK_UN_FINISH = new ResponseBase(-112, "TASK UN FINISH");
    public static final ResponseBase LOW_VERSION = new ResponseBase(-113, "LOWER VERSION");
    public static final ResponseBase TIME_OUT_OF_SYNC = new ResponseBase(-114, "TIME OUT OF SYNC");
    public static final ResponseBase NO_PRO_CARD = new ResponseBase(-220, "NO PRO CARD");

    public static final ResponseBase OPENAI_TIMEOUT = new ResponseBase(-10001, "OPENAI TIMEOUT");
    public static final ResponseBase API_LIMIT = new ResponseBase(-10002, "API LIMIT");
    public static final ResponseBase API_ERROR = new ResponseBase(-10003, "API ERROR");
    public static final ResponseBase TOKEN_LIMIT = new ResponseBase(-10004, "TOKEN LIMIT");

    public static final ResponseBase ERROR = new ResponseBase(100001, "error");
    public static final ResponseBase ERROR_CALLBACK = new ResponseBase(100007, "error-无法连接直接报错");
    public static final ResponseBase ERROR_NOT_LOGIN = new ResponseBase(-1111111, "error-没有登录");

    public static final ResponseBase BIND_VIP_ERROR_OUT_TIME = new ResponseBase(-1009, "vip票据绑定超出次数限制");
    public static final ResponseBase BIND_VIP_ERROR_VIP_NULL = new ResponseBase(-1010, "VIP票据为空");
    public static final ResponseBase BIND_VIP_ERROR_VIP_NOT_EXIST = new ResponseBase(-1011, "不存在VIP购买交易记录");
    public static final ResponseBase BIND_VIP_ERROR_API = new ResponseBase(-1012, "VIP票据校验api异常");
    public static final ResponseBase BIND_VIP_ERROR_SUBMIT_TASK = new ResponseBase(-1013, "VIP校验不通过，这个响应码，只在任务提交接口会报");

    public static final ResponseBase BIND_VIP_ERROR_ILLEGAL = new ResponseBase(-1015, "VIP票据校验不合法");
    public static final ResponseBase BIND_VIP_ERROR_OVERDUE = new ResponseBase(-1016, "VIP票据已过期");

    public int resultCode;
    public Object data;
    /**
     * Set only by the three-argument constructor and left null otherwise; equals, hashCode and
     * toString all ignore it.
     */
    public String errSerN;

    public ResponseBase() {
    }

    public ResponseBase(int resultCode, Object data, String errSerN) {
        this.resultCode = resultCode;
        this.data = data;
        this.errSerN = errSerN;
    }

    public ResponseBase(int resultCode, Object data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResponseBase that = (ResponseBase) o;
        return resultCode == that.resultCode && Objects.equals(data, that.data);
    }

    public Object getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps equal responses in the same hash
        // bucket.
        return Objects.hash(resultCode, data);
    }

    /**
     * 本结果是否是一次成功的请求，本方法会和系统预定义的{@link ResponseBase#SUCCESS}比较，
     * 若此方法返回true，则说明本次请求是一次成功请求
     *
     * @return 是否是一次成功的请求
     */
    public boolean isSuccessful() {
        // Only the codes are compared: new ResponseBase(100, null) and one with payload "x" both
        // count as successful, though neither equals SUCCESS.
        return resultCode == SUCCESS.resultCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // Wraps data in single quotes and prints a null payload as the word null; errSerN is left
        // out.
        return "ResponseBase{" +
                "resultCode=" + resultCode +
                ", data='" + data + '\'' +
                '}';
    }
}
