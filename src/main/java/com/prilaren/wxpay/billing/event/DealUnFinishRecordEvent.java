/*
 * Event carrying a list of unfinished pro card orders; the constructor stores the given list
 * reference without copying it.
 */
package com.prilaren.wxpay.billing.event;

import com.prilaren.wxpay.wx.wechatpay1.bean.UnFinishProCardOrder;

import java.util.List;

public class DealUnFinishRecordEvent extends BaseEvent {
    public List<UnFinishProCardOrder> unFinishProCardOrders;

    public DealUnFinishRecordEvent(List<UnFinishProCardOrder> unFinishProCardOrders) {
        this.unFinishProCardOrders = unFinishProCardOrders;
    }
}
