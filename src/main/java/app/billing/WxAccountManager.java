/*
 * Singleton that keeps the login flag, WeChat user info and VIP state in memory and mirrors them
 * to the MMKV store "wx_userinfo" under fixed keys. The constructor loads all three from the
 * store, and the setters write through to it. VIP state comes from the latest purchase query
 * response. The monthly, yearly and effective VIP checks read only the in-memory copy. The goods
 * map and purchase response are held in memory only.
 */
package app.billing;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.prilaren.wxpay.billing.bean.VipState;
import com.prilaren.wxpay.wx.wechatpay1.bean.QueryPurchaseInfoResponse;
import com.prilaren.wxpay.wx.wechatpay1.bean.WXPayGoodsBrief;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.tencent.mmkv.MMKV;

import app.files.JsonUtils;
import typetoken.TypeToken;

import java.io.IOException;
import java.util.Map;

public class WxAccountManager {

    /**
     * The field is volatile, so a flag set on one thread is seen by readers on other threads.
     */
    private volatile boolean loggedIn;
    private MMKV store = MMKV.mmkvWithID("wx_userinfo");

    public static WxAccountManager getInstance() {
        return AccountHolder.instance;
    }

    private void loadState() {
        // When the key is missing, the flag defaults to logged out.
        loggedIn = store.getBoolean("is_login", false);
        vipState = getVipState();
        userInfo = getUserInfo();
    }

    private VipState vipState;

    private void saveVipState(VipState vipState) {
        try {
            // If serialization fails, nothing is written and the in-memory state keeps its
            // previous value.
            String vipStateStr = vipState != null ? JsonUtils.toJsonThrowing(vipState) : null;
            store.edit().putString("vip_state", vipStateStr).apply();
            this.vipState = vipState;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void clearVipState() {
        vipState = null;
        store.edit().putString("vip_state", null).apply();
    }

    private WxUserInfo userInfo;

    public WxUserInfo getUserInfo() {
        // The cached object is returned first; otherwise the stored JSON is parsed on every call
        // without being cached, and a parse failure returns null.
        if (this.userInfo != null) {
            return this.userInfo;
        }
        String jsonStr = store.getString("userInfo", null);
        if (jsonStr == null) {
            return null;
        }
        try {
            return JsonUtils.fromJsonToken(jsonStr, new TypeToken<WxUserInfo>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public VipState getVipState() {
        String jsonStr = store.getString("vip_state", null);
        if (jsonStr == null) {
            return null;
        }
        try {
            return JsonUtils.fromJsonToken(jsonStr, new TypeToken<VipState>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * A vipType of 1 counts as monthly and 2 as yearly; a null state is neither.
     */
    public boolean isMonthlyVip() {
        return vipState != null
                && vipState.vipType == 1;
    }

    public boolean hasEffectiveVip() {
        return vipState != null && vipState.isVipEffective();
    }

    public boolean isYearlyVip() {
        return vipState != null
                && vipState.vipType == 2;
    }

    public void saveUserInfo(WxUserInfo userInfo) {
        try {
            String jsonStr = userInfo != null ? JsonUtils.toJsonThrowing(userInfo) : null;
            store.edit().putString("userInfo", jsonStr).apply();
            this.userInfo = userInfo;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void setGoodsMap(Map<String, WXPayGoodsBrief> goodsMap) {
        this.goodsMap = goodsMap;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        store.edit().putBoolean("is_login", loggedIn).apply();
    }

    private Map<String, WXPayGoodsBrief> goodsMap;

    private QueryPurchaseInfoResponse purchaseInfo;

    /**
     * A null response clears the VIP state; otherwise the VipState created from the response is
     * saved in its place.
     */
    public void setPurchaseInfo(QueryPurchaseInfoResponse purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        if (purchaseInfo == null) {
            getInstance().clearVipState();
        } else {
            getInstance().saveVipState(purchaseInfo.createVipState());
        }
    }

    private WxAccountManager() {
        loadState();
    }

    private static class AccountHolder {

        public static final WxAccountManager instance = new WxAccountManager();

    }

}
