/*
 * Keeps the VIP state for the whole app in one instance reached through getInstance, which caches
 * a ViewModelProvider over App.appContext. Every refresh path ends in refreshVipSync, which has
 * updateVip copy VipManager.isVip() into vipStatus and fire vipEvent on the main thread, and can
 * wait for that to finish.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.dranonix.art.generator.App;
import app.billing2.BillingCatalog;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;
import com.dranonix.art.generator.billing.VipManager;

public class VipViewModel extends ViewModel {

    private static ViewModelProvider factory;
    public final DistinctLiveData<Boolean> vipStatus = new DistinctLiveData<>(false);
    public final EventLiveData<Boolean> vipEvent = new EventLiveData<>();

    public static VipViewModel getInstance() {
        if (factory == null) {
            factory = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        return factory.get(VipViewModel.class);
    }

    /**
     * Counts the latch down only when the caller is waiting; otherwise it was released before this
     * ran.
     */
    private void updateVip(boolean z, CountDownLatch countDownLatch) {
        vipStatus.setValue(VipManager.isVip());
        vipEvent.setValue(true);
        if (z) countDownLatch.countDown();
    }

    /**
     * True if the stored status is VIP or BillingCatalog reports dream; vipStatus starts false, so
     * before any refresh only the second check can make this true.
     */
    public boolean isVipUser() {
        return vipStatus.getValue() || BillingCatalog.Companion.isDream();
    }

    /** A pro card was bought or used: the VIP state is read again. */
    public void notifyProCardChanged() {
        refreshVip();
    }

    /** New pro-card info arrived; forceRefresh waits (briefly) until the VIP state is updated. */
    public void onProCardInfoUpdated(boolean forceRefresh) {
        refreshVipSync(forceRefresh);
    }

    public void refreshVip() {
        refreshVipSync(false);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void refreshVipSync(boolean z) {
        // With z false the latch is released at once and await returns immediately. With z true, a
        // main-thread call runs the update inline and returns, while a worker thread waits up to
        // 500 ms and then returns even if the update has not run yet. An interrupt is rethrown as
        // a RuntimeException.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Runnable r = () -> updateVip(z, countDownLatch);
        if (!z) {
            countDownLatch.countDown();
        }
        if (ThreadUtils.isMainThread()) {
            r.run();
        } else {
            ThreadUtils.postToMainThread(r);
        }
        try {
            countDownLatch.await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
