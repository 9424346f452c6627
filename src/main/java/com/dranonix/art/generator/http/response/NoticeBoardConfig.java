/*
 * Notice board dialog content keyed by locale, with lookups that pick one Config using the app's
 * language resource. getDefault builds a fallback instance holding a maintenance notice under the
 * keys zh_CN, zh_TW and en. The title, button and content getters each call getLanguageConfig and
 * turn a missing entry or empty field into an empty string, so they never return null.
 */
package com.dranonix.art.generator.http.response;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeBoardConfig {

    /**
     * Locale keys such as zh_CN or en map to dialog content. The map is null until set or
     * deserialized.
     */
    public Map<String,Config> configMaps;

    static public int NOTICE_BOARD_CONFIG_TYPE_PICENHANCE = 1;
    static public int NOTICE_BOARD_CONFIG_TYPE_AIPROFILE = 5;
    static public int NOTICE_BOARD_CONFIG_TYPE_TEXTART = 3;
    static public int NOTICE_BOARD_CONFIG_TYPE_COMFYUI = 13;

    /**
     * Each call returns a fresh instance with its own map, Config objects and lists, so changing
     * one result does not affect later calls.
     */
    @JsonIgnore
    public static NoticeBoardConfig getDefault() {
        NoticeBoardConfig c = new NoticeBoardConfig();
        c.configMaps = new HashMap<>();
        // content is reassigned to a new list for each locale so the three Config objects never
        // share one list.
        List<String> content = null;
        Config config = new Config();
        config.title = "维护升级公告";
        content = new ArrayList<>();
        content.add("亲爱的用户，今天大家的创作热情高涨，导致服务器压力剧增，队列繁忙。为了提升响应速度，缩短等待时间，我们正在进行服务器升级和维护，预计维护时间为30分钟至1小时。");
        content.add("对于给您带来的不便，我们深感抱歉。我们将努力提供更好的使用体验。");
        config.content = content;
        config.btnText = "好的";
        // getLanguageConfig for zh tries zh-Hans first, which this default lacks, and then finds
        // this zh_CN entry.
        c.configMaps.put("zh_CN", config);
        Config configTW = new Config();
        configTW.title = "維護升級公告";
        content = new ArrayList<>();
        content.add("親愛的用戶，今天大家的創作熱情高漲，導致伺服器壓力劇增，隊列繁忙。 為了提升回應速度，縮短等待時間，我們正在進行伺服器升級和維護，預計維護時間為30分鐘至1小時。");
        content.add("對於造成您的不便，我們深感抱歉。 我們將努力提供更好的使用體驗。");
        configTW.content = content;
        configTW.btnText = "好的";
        c.configMaps.put("zh_TW", configTW);

        Config en = new Config();
        en.title = "Temporary maintenance notice";
        content = new ArrayList<>();
        content.add("Dear users, today everyone's enthusiasm for creation is high, which has led to a significant increase in server pressure and a busy queue. In order to improve response speed and reduce waiting time, we are currently undergoing server upgrades and maintenance, with an expected maintenance time of 30 minutes to 1 hour.");
        content.add("We apologize for any inconvenience this may have caused you. We will strive to provide a better user experience.");
        en.content = content;
        en.btnText = "OK";
        // en also serves any language key not listed in getLanguageConfig. This default has no ja,
        // ko or de entry, so those languages get null and the getters return empty strings.
        c.configMaps.put("en", en);
        return c;
    }



    /**
     * Each content line is followed by a newline, so lines a and b give a, newline, b, newline,
     * including a trailing newline. The result is an empty string when there is no Config or no
     * content list.
     */
    public String getContentTxt(){
        Config config = getLanguageConfig();
        StringBuilder builder = new StringBuilder();
        if( config != null){
            List<String> content = config.content;
            if (content != null) {
                for (String line : content) {
                    builder.append(line);
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    public String getBtnTxt() {
        Config config = getLanguageConfig();
        // TextUtils.isEmpty treats null and an empty string alike, so either one yields an empty
        // string rather than null.
        if(config != null && !TextUtils.isEmpty(config.btnText)){
            return config.btnText;
        }
        return "";
    }

    /**
     * Applies the same fallback rule as getBtnTxt to the title.
     */
    public String getTitleTxt() {
        Config config = getLanguageConfig();
        if(config != null && !TextUtils.isEmpty(config.title)){
            return config.title;
        }
        return "";
    }

    /**
     * One locale's dialog: a title, a list of paragraphs and a button label.
     */
    public static class Config{
        public String title;
        public List<String> content;
        public String btnText;

        @Override
        public String toString() {
            return "Config{" +
                    "title='" + title + '\'' +
                    ", content=" + content +
                    ", btnText='" + btnText + '\'' +
                    '}';
        }
    }


    /**
     * Maps the resource key to a map key. "zh" reads "zh-Hans", or "zh_CN" when that is absent,
     * and any unlisted language falls back to "en". Returns null when configMaps is null or the key
     * is absent.
     */
    public Config getLanguageConfig() {
        // The key comes from a string resource, so it follows the locale Android resolves for
        // resources, not the map's key spelling.
        String languageKey= App.appContext.getString(R.string.language_key);
        if(configMaps != null){
            // Only zh has a second candidate key, and every other branch is a single map lookup.
            if( languageKey.equals("zh")){
                Config zh = configMaps.get("zh-Hans");
                return zh != null ? zh : configMaps.get("zh_CN");
            }else if( languageKey.equals("zhTW")){
                // The resource key zhTW maps to the map key zh_TW, the spelling getDefault uses.
                return configMaps.get("zh_TW");
            }else if( languageKey.equals("ja")){
                return configMaps.get("ja");
            }else if ( languageKey.equals("ko")) {
                return configMaps.get("ko");
            }else if ( languageKey.equals("de")) {
                return configMaps.get("de");
            }else {
                // Any other resource key reads the en entry.
                return configMaps.get("en");
            }
        }
        return null;
    }
}
