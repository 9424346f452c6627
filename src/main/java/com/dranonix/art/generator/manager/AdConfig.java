package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.billing.VipManager;

import app.files.KvStore;

/**
 * Ad settings and counters. Stand-in for the ad service: this build carries no ad SDK, so the
 * banner slot opens (and stays empty) only for users without VIP, and the dream submissions that
 * pace ads are counted in KvStore.
 */
public class AdConfig {

    public static class Settings {
        private static final Settings INSTANCE = new Settings();

        public static Settings getInstance() {
            return INSTANCE;
        }

        /** Banners are for users without VIP; screens re-ask on every VIP change. */
        public boolean isBannerEnabled() {
            return !VipManager.isVip();
        }
    }

    public static class Counter {
        private static final Counter INSTANCE = new Counter();

        public static Counter getInstance() {
            return INSTANCE;
        }

        public void onDreamSubmitted() {
            increment("KEY_AD_DREAM_SUBMIT_COUNT");
        }

        /** A dream submitted after a rewarded ad; counted besides onDreamSubmitted. */
        public void onRewardDreamSubmitted() {
            increment("KEY_AD_REWARD_DREAM_SUBMIT_COUNT");
        }

        private void increment(String key) {
            KvStore store = KvStore.getInstance();
            store.putInt(key, store.getIntOrDefault(key, 0) + 1);
        }
    }
}
