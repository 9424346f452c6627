/*
 * Holds remote app settings: a version, an ad flag, a rating-prompt percentage and reward settings
 * keyed by channel name. isPopStateRate turns popStarRate into a random yes or no.
 * showRateStarsRewardTipPercent reads the "huawei" entry of the reward map and returns its
 * percentage only when that entry's version passes the version check.
 */
package com.dranonix.art.generator.bean.config;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.RandomUtils;

import java.util.Map;

/**
 * Unknown JSON fields are skipped instead of failing deserialization, so added server keys don't
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Config {

    private int version;
    private boolean hwShowAd;
    private int popStarRate;
    private Map<String, RateStarsRewardConfig> rateStarsRewardSwitch;

    public int getPopStarRate() {
        return popStarRate;
    }

    public Map<String, RateStarsRewardConfig> getRateStarsRewardSwitch() {
        return rateStarsRewardSwitch;
    }

    public int getVersion() {
        return version;
    }

    public boolean isHwShowAd() {
        return hwShowAd;
    }

    /**
     * Draws a number with RandomUtils.randomInt(0, 100) and returns true when it is at or below
     * popStarRate. With popStarRate 30, a draw of 25 gives true and a draw of 31 gives false.
     */
    public boolean isPopStateRate() {
        int p = RandomUtils.randomInt(0, 100);
        if (p <= popStarRate) {
            return true;
        } else {
            return false;
        }
    }

    public void setHwShowAd(boolean hwShowAd) {
        this.hwShowAd = hwShowAd;
    }

    public void setPopStarRate(int popStarRate) {
        this.popStarRate = popStarRate;
    }

    public void setRateStarsRewardSwitch(Map<String, RateStarsRewardConfig> rateStarsRewardSwitch) {
        this.rateStarsRewardSwitch = rateStarsRewardSwitch;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @JsonIgnore
    public int showRateStarsRewardTipPercent() {
        // Returns 0 when the map, the "huawei" entry or its version is missing, and also when
        // ConfigUtils.compareVersion ranks that version below "3.7.1".
        if (this.rateStarsRewardSwitch == null) {
            return 0;
        }
        RateStarsRewardConfig rc = this.rateStarsRewardSwitch.get("huawei");
        if (rc == null) {
            return 0;
        }
        if (TextUtils.isEmpty(rc.version)) {
            return 0;
        }
        if (ConfigUtils.compareVersion(rc.version, "3.7.1") < 0) {
            return 0;
        } else {
            return rc.rateStarsReward;
        }
    }

    /**
     * If these fields are not set, version stays "1.0.0" and rateStarsReward stays 0.
     */
    public static class RateStarsRewardConfig {
        public String version = "1.0.0";
        public int rateStarsReward = 0;
    }

}
