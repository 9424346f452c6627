/*
 * Purchase request for pro cards; the constructor fills the user id and VIP type, and the caller
 * sets card type, count, sku and the receipt list or order id before sending.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

import java.util.List;

public class PurchaseProCardRequest {

    public String uid;
    public int vt;
    public String cardType;
    public int count;

    public String sku;
    public List<GPPurchaseFrontendInfo> gpReceipt;
    public String wxOrderId;

    @Override
    public String toString() {
        // Used for logging; null strings print as 'null' inside the quotes, and the receipt list
        // prints through its own toString.
        return "PurchaseProCardRequest{" +
                "uid='" + uid + '\'' +
                ", vt=" + vt +
                ", cardType='" + cardType + '\'' +
                ", count=" + count +
                ", sku='" + sku + '\'' +
                ", gpReceipt=" + gpReceipt +
                ", wxOrderId='" + wxOrderId + '\'' +
                '}';
    }

    /**
     * Reads the open id and VIP code once, so a request reused after a login or VIP change carries
     * the old values.
     */
    public PurchaseProCardRequest() {
        uid = WxLoginHelper.getInstance().getOpenId();
        vt = BillingProCardManager.instance.getVipTypeCode();
    }
}
