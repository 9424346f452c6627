/*
 * Query for pro card state that defaults to all card types and today's date key, with the VIP code
 * read at construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.utils.DateUtils;

public class QueryProCardRequest {


    public String cardType="all";

    public String uid;

    public int vt;

    public boolean newPackFlag=true;
    public String dateStr;

    /**
     * uid is not filled here, unlike vt and dateStr, so the caller must set it; dateStr comes from
     * DateUtils.getTodayKey at creation.
     */
    public QueryProCardRequest() {
        this.vt = BillingProCardManager.instance.getVipTypeCode();
        this.dateStr =  DateUtils.getTodayKey();
    }
}
