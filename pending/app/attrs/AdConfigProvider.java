/*
 * Builds an AdConfig from values fixed when the class loads. A region check picks the version
 * type, and the version type then picks the package name and a flag that is true for every version
 * other than VERSION_CN. Each createAdConfig call adds the current source from one shared
 * AdSource.
 */
package app.attrs;

import app.ads.AdSource;
import app.feedback.VersionType;
import app.startup.AdConfig;

import com.dranonix.art.generator.utils.RegionUtils;

public final class AdConfigProvider {

  /**
   * Evaluated once when the class loads, so a region change later in the process does not change
   * the version.
   */
  private static final VersionType appVersion =
          RegionUtils.isChinaRegion() ? VersionType.VERSION_CN : VersionType.VERSION_GP;
  private static final boolean isNotCnVersion = appVersion != VersionType.VERSION_CN;

  private static final String appPackageName =
          appVersion == VersionType.VERSION_CN
                  ? "com.dranonix.art.generator.cn"
                  : "a_gsrnb5ccgtlbhur";
  private static final AdSource adSource = new AdSource();

  public static AdConfig createAdConfig() {
    return new AdConfig(
            adSource.getSource(),
            "YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_2",
            "",
            "",
            true,
            false,
            false,
            "YOUR_ADMOB_APP_ID",
            "a_gsrnb5ccgtlbhur",
            "",
            "wb",
            appVersion,
            appPackageName,
            isNotCnVersion,
            "com.dranonix.art.generator.cn");
  }
}
