/*
 * Asks for the card state to be queried again, carrying a success Runnable and a failure Consumer
 * of Integer; the no-argument constructor leaves both null.
 */
package com.prilaren.wxpay.billing.event;

import androidx.core.util.Consumer;

/**
 * @Description 某些业务完成后需要刷新资源卡片状态。
 */
public class NeedQueryCardStateEvent extends BaseEvent{
    public Runnable runnableSuccess;
    public Consumer<Integer> runnableFail;

    public NeedQueryCardStateEvent(Runnable runnableSuccess, Consumer<Integer> runnableFail) {
        this.runnableSuccess = runnableSuccess;
        this.runnableFail = runnableFail;
    }

    public NeedQueryCardStateEvent() {
    }
}
