/*
 * Holds a notice payload read by Jackson: a show flag plus tips and title maps keyed by "zh-Hans",
 * "zh-Hant" and "en". Both getters read Locale.getDefault() on each call and pick one map entry
 * from it. They fall back to a fixed Chinese text when the map is null or lacks the chosen key.
 */
package com.dranonix.art.generator.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;
import java.util.Map;

public class NoticeEnhanceResponse {
    public boolean show;
    public Map<String, String> tips;
    public Map<String, String> title;

    @JsonIgnore
    public String getLocalTips() {
        if (tips != null) {
            Locale locale = Locale.getDefault();
            // "zh" selects Simplified Chinese, or Traditional Chinese for TW and HK; any language
            // that matches none of the branches uses "en".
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
     * Uses the same selection as getLocalTips, applied to title. For example, zh_MO takes the
     * first branch and returns "zh-Hans", while zh_HK returns "zh-Hant" or else the fixed title
     * below.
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
