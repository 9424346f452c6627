package app.auth;

import com.rich.oauth.callback.PhoneNumberCertificationCallback;

import org.json.JSONObject;

import app.files.AppContext;

/**
 * 取号回调方法适配器。将 JSON 格式的结果转交给取号认证回调。
 */
public class PhoneCertificationCallbackAdapter implements RequestClient.JsonCallback {

    /**
     * The callback is fixed at construction and receives every result.
     */
    public final PhoneNumberCertificationCallback callback;

    /**
     * 构造方法。
     * @param context 未使用。
     * @param callback 取号认证回调。
     */
    public PhoneCertificationCallbackAdapter(AppContext context, PhoneNumberCertificationCallback callback) {
        this.callback = callback;
    }

    /**
     * 将 JSON 结果以字符串形式传给回调。
     * @param data 取号结果（JSONObject）
     */
    @Override
    public void onResult(Object data) {
     
        // The cast throws ClassCastException when data is not a JSONObject, and toString then
        // throws on null, so the callback is not reached.
        JSONObject jData= (JSONObject) data;
        
          callback.onPhoneNumberCertificationSuccess(jData.toString());

    }
}
