package com.dranonix.art.generator.billing;

import app.billing2.BillingCatalog;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;

/**
 * VIP state: a store subscription (BillingCatalog) or a VIP time the server reports as not yet expired.
 */
public class VipManager {

    public static boolean isVip() {
        return BillingCatalog.isVip() || BillingProCardManager.INSTANCE.isVipActive();
    }

    public static boolean isMember() {
        return isVip();
    }
}
