/*
 * Carries notice settings read by Jackson, with two Manual configurations and two matching
 * force-show flags. getUseForceShowManual and getUseManual return the first of each pair when
 * RegionUtils.isChinaRegion() returns true, and the second pair otherwise. Each Manual then
 * resolves its tips and title from maps keyed by locale tag, using the default locale, with fixed
 * Chinese fallbacks.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.Locale;
import java.util.Map;

public class NoticeResponse {
    /**
     * The JSON key "profileFusionShow_a" is bound to this field, so a payload sending
     * "profileFusionShow" leaves it false.
     */
    @JsonProperty("profileFusionShow_a")
    public boolean profileFusionShow;

    public boolean forceShowManual;
    public boolean forceShowManual2;
    public Manual manual;
    public Manual manual2;
    public boolean p2pShow;

    public boolean getUseForceShowManual() {
        if (RegionUtils.isChinaRegion()) {
            return forceShowManual;
        } else {
            return forceShowManual2;
        }
    }

    /**
     * Returns null when the chosen Manual was absent from the JSON, so callers reach getLocalTips
     * only after a null check.
     */
    public Manual getUseManual() {
        if (RegionUtils.isChinaRegion()) {
            return manual;
        } else {
            return manual2;
        }
    }

    /**
     * Resolves text with the same rules as NoticeEnhanceResponse, so any change to the locale
     * branches has to be made in both classes.
     */
    public static class Manual {
        public Map<String, String> tips;
        public Map<String, String> title;

        @JsonIgnore
        public String getLocalTips() {
            if (tips != null) {
                Locale locale = Locale.getDefault();
                // Only the "zh" language code outside Taiwan and Hong Kong reaches the "zh-Hans" entry.
                if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")) {
                    if (tips.containsKey("zh-Hans")) {
                        return tips.get("zh-Hans");
                    }
                } else if (locale.getLanguage().equals("zh")) {
                    if (tips.containsKey("zh-Hant")) {
                        return tips.get("zh-Hant");
                    }
                } else {
                    if (tips.containsKey("en")) {
                        return tips.get("en");
                    }
                }
            }
            return "亲爱的用户，我们服务器被来源不明的黑客冲了T_T，我们不得不临时停服维护，加急更新防冲策略，暂停期间无法使用AI绘画服务，预计维护时间2~3小时。（如遇特殊情况，具体开服时间根据服务器实际维护时间为准，可能提前或延迟开服）\n\n虽然是被攻击了，但也是我们考虑不周，给大家带来的不便还请见谅，我们将尽快恢复服务，这个时段的用户我们后续也将给出一定补偿。感谢您一如既往的理解和支持。";
        }

        /**
         * For example, locale zh_HK with a title map holding only "zh-Hans" returns the fixed
         * Chinese title, because "zh-Hans" is checked only in the first branch.
         */
        @JsonIgnore
        public String getLocalTitle() {
            if (title != null) {
                Locale locale = Locale.getDefault();
                if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW") && !locale.getCountry().equals("HK")) {
                    if (title.containsKey("zh-Hans")) {
                        return title.get("zh-Hans");
                    }
                } else if (locale.getLanguage().equals("zh")) {
                    if (title.containsKey("zh-Hant")) {
                        return title.get("zh-Hant");
                    }
                } else {
                    if (title.containsKey("en")) {
                        return title.get("en");
                    }
                }
            }
            return "临时公告";
        }
    }
}
