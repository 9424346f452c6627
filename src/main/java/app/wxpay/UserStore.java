package app.wxpay;

import com.tencent.mmkv.MMKV;

/**
 * The WeChat account stored on the device: its union id and the user info JSON WeChat gave.
 */
public class UserStore {
    private static final UserStore INSTANCE = new UserStore();
    private final MMKV store = MMKV.mmkvWithID("wx_user_store");

    public static UserStore getInstance() {
        return INSTANCE;
    }

    public String getWeixinUnionId() {
        return store.decodeString("union_id", null);
    }

    public void setWeixinUnionId(String unionId) {
        store.encode("union_id", unionId);
    }

    public String getUserWeixinInfo() {
        return store.decodeString("user_info", null);
    }

    public void setUserWeixinInfo(String json) {
        store.encode("user_info", json);
    }
}
