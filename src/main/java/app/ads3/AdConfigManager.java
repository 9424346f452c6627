/*
 * Keeps ad-related state in the "ADManager" preference store: how many reward ads have played, how
 * many times the app has opened, the last saved day key, and the first-install and last-seen
 * version markers. A few flags come from KvStore instead. recordAppOpen is the writer for the open
 * count and the version markers and should run once per launch. isNewDay compares today's yyyyMMdd
 * key with whatever saveDate last stored. canShowRewardAd only reads the reward count; this class
 * never increments it, only resets it to 0.
 */
package app.ads3;

import android.text.TextUtils;

import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.files.KvStore;
import app.billing2.BillingCatalog;
import prefs.PreferencesManager;
import prefs.SpStore;

/**
 * 广告配置管理类
 */
public class AdConfigManager {

    private AdConfigManager() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the single instance
     * is created lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return AdConfigManager.SingletonHolder.INSTANCE;
    }

    private SpStore adPrefs() {
        return PreferencesManager.getInstance().getStore("ADManager");
    }

    /**
     * 是否需要挣星
     */
    public boolean shouldShowRateStars() {
        // True when the configured percent is at least this user's stored random value; e.g.
        // percent 30 and random 25 gives true, random 40 gives false.
        return ConfigManager.getInstance().getConfig().showRateStarsRewardTipPercent() >= UserPreferenceHelper.getLocationRateStarsRewardRandom();
    }

    /**
     * 可播放激励视频
     */
    public boolean canShowRewardAd() {
        // Purchased users never get reward ads, whatever the stored count.
        if (BillingCatalog.isPurchased()) {
            return false;
        }
        int rewardCount = adPrefs().getInt("SP_REWARD_AD", 0);
        // A missing count reads as 0; counts 0, 1 and 2 allow an ad and 3 or more block it until
        // resetRewardAdCount runs.
        return rewardCount < 3;
    }

    /**
     * 获取打开app的次数
     */
    public int getOpenAppCount() {
        return adPrefs().getInt("SP_OPEN_APP_COUNT", 0);
    }

    /**
     * 保存广告日期
     */
    public void saveDate(String time) {
        adPrefs().putString2("SP_DATE", time);
    }

    /**
     * 获取当前时间
     */
    public String getCurrentDateKey() {
        // Locale.US keeps the eight digits ASCII, so the key can be compared as a string with the
        // value saveDate stored.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis());
    }

    /**
     * 是不是新的一天
     */
    public boolean isNewDay() {
        String currentDateKey = getCurrentDateKey();
        String savaTime = adPrefs().getString("SP_DATE", null);
        // A missing or empty saved value, meaning saveDate was never called, counts as a new day.
        return TextUtils.isEmpty(savaTime) || !savaTime.equals(currentDateKey);
    }

    public int getFirstInstallVersion() {
        return adPrefs().getInt("key_user_first_install_version", 0);
    }

    /**
     * 首次安装的版本是否为112
     */
    public boolean isInstalledAtVersion112() {
        int firstInstall = getFirstInstallVersion();
        return 112 == firstInstall;
    }

    public boolean isOldXlUser() {
        return KvStore.getInstance().getBoolean("old_xl_user");
    }

    /**
     * 是否是第一次编辑图片位置
     */
    public boolean isFirstPoseEdit() {
        KvStore store = KvStore.getInstance();
        int count = store.getIntOrDefault("enter_pose_edit", 0);
        if (count == 0) {
            // Only the first call stores 1, so this returns true once and false on every later
            // call.
            KvStore.getInstance().putInt("enter_pose_edit", count + 1);
        }
        return count == 0;
    }

    /**
     * 每次打开应用都记录一下
     */
    public void recordAppOpen() {
        // The count is incremented and stored before the version checks, so openCount already
        // includes this launch.
        int openCount = adPrefs().getInt("SP_OPEN_APP_COUNT", 0) + 1;
        adPrefs().putInt2("SP_OPEN_APP_COUNT", openCount);

        // The stored type is 0 for a normal open, 1 for a first install and 2 for an update.
        int enterShowAdType = 0;

        // 首次安装
        int installVersion = adPrefs().getInt("key_user_first_install_version", 0);
        // A stored 0 means no install version was ever recorded, so this launch is treated as the
        // first install and 112 is saved.
        if (installVersion == 0) {
            adPrefs().putInt2("key_user_first_install_version", 112);
            enterShowAdType = 1;
        }
        // 更新
        int currentVersion = 112;
        int lastVersion = adPrefs().getInt("key_user_last_version", 0);
        // On a real first launch lastVersion is still 0, so this branch also runs. For example,
        // count 1 with install type 1 stays 1, while type 1 with openCount 3 becomes 2. A later
        // launch on the same version skips the branch and leaves type 0.
        if (currentVersion != lastVersion) {
            adPrefs().putInt2("key_user_last_version", currentVersion);
            if (enterShowAdType == 0) {
                enterShowAdType = 2;
            }

            // 首次打开
            if (enterShowAdType == 1) {
                if (openCount > 1) {
                    enterShowAdType = 2;
                }
            }
        }
        // Written on every launch, so the value only describes the most recent open.
        adPrefs().putInt2("key_user_is_update_app_first_enter", enterShowAdType);
    }

    /**
     * 重置激励视频数量
     */
    public void resetRewardAdCount() {
        adPrefs().putInt2("SP_REWARD_AD", 0);
    }
}
