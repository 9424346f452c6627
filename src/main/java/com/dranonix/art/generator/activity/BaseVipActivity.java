/*
 * Ties banner ads to VIP status. Ads are skipped while VIP is active, and the ad container is
 * resized on each resume and whenever an EmptyMarkerV event arrives on the main thread.
 */
package com.dranonix.art.generator.activity;

import android.view.View;
import android.view.ViewGroup;

import app.ads2.BannerAdActivity;
import app.billing2.BillingCatalog;
import org.greenrobot.eventbus.Subscribe;

import com.dranonix.art.generator.cn.R;

import event.EmptyMarkerV;

import org.greenrobot.eventbus.ThreadMode;

public class BaseVipActivity extends BannerAdActivity {

    @Override
    public boolean shouldSkipAd() {
        return BillingCatalog.isVipActive();
    }

    /**
     * Empty hook; BaseDialogActivity calls it from onCreate for activities that implement
     * AdVisibilityProvider.
     */
    public void onAdVisibilityChanged(boolean visible) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAdLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVipState(EmptyMarkerV entity) {
        refreshAdLayout();
    }

    // Collapses the ad container for VIP users or when ads are disabled.
    public void refreshAdLayout() {
        View adView = this.findViewById(R.id.ad_layout);
        if (adView != null) {
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            int height = 0;
            // WRAP_CONTENT applies only for non-VIP users while adEnabled is set; otherwise height
            // 0 hides the container.
            if (!BillingCatalog.isVipActive() && adEnabled) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.height = height;
            adView.setLayoutParams(params);
        }
    }
}
