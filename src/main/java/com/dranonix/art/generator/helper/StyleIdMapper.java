/*
 * Translates between style names and numeric ids through a fixed table, and finds a style by
 * effect id inside the configured category lists. buildStyleIdMap rebuilds the table for every
 * lookup, so findStyleName and findStyleId read the same entries and share no state.
 * findPixStyleLocation works separately on ConfigManager2's category list and returns the category
 * position together with the matched item.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem;
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList;
import com.dranonix.art.generator.manager.ConfigManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleIdMapper {

    /**
     * Scans the values one by one. The Integer is unboxed before comparing, so numbers are
     * compared rather than references. No two names share an id, so at most one name matches. An
     * id missing from the table, such as 41, gives null.
     */
    public static String findStyleName(int effectId) {
        Map<String, Integer> styleMap = buildStyleIdMap();

        for (Map.Entry<String, Integer> entry : styleMap.entrySet()) {
            if (entry.getValue() == effectId) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Null or empty names, and names missing from the table, give -1. Keys are case-sensitive:
     * IronMan gives 31, but ironman gives -1.
     */
    public static int findStyleId(String styleName) {
        if (TextUtils.isEmpty(styleName)) {
            return -1;
        }

        Map<String, Integer> styleMap = buildStyleIdMap();
        Integer style = styleMap.get(styleName);

        return style != null ? style : -1;
    }

    /**
     * Returns a new HashMap on every call, so callers may change it without affecting later
     * lookups. Keys must match exactly as written, including entries such as styleId and names
     * containing apostrophes.
     */
    public static Map<String, Integer> buildStyleIdMap() {
        Map<String, Integer> styleMap = new HashMap<>();
        styleMap.put("ScienceFictionMechArmor", 21); // 科幻机甲
        styleMap.put("GothicLolita", 22);
        styleMap.put("IronMan", 31); // 钢铁侠
        styleMap.put("BatMan", 32); // 蝙蝠侠
        styleMap.put("Blackwidow", 49);
        styleMap.put("WrapDress", 33); // 包身裙
        styleMap.put("Spacesuit", 50); // 太空服
        styleMap.put("RaceSuits", 53); //赛车服
        styleMap.put("Cheongsam", 26); // 旗袍
        styleMap.put("CropTop", 42); // 露脐
        styleMap.put("Kimono", 51); // 和服
        styleMap.put("WitchCostume", 54); // 魔女装

        // 发型
        styleMap.put("IDPhoto", 28); // 证件照
        styleMap.put("WavyHair", 24); // 波浪发
        styleMap.put("PurpleHair", 47); // 紫发
        styleMap.put("HairHighlights", 55);  // 渐变挑染发
        styleMap.put("StrawberryBlonde", 56);  // 草莓金发
        styleMap.put("Saiyan'shair", 57); // 赛亚人发型
        styleMap.put("SailorMoon'shair", 61); // 美少女战士发型
        styleMap.put("HairOrnament", 35); // 发饰
        styleMap.put("Ariel'sRedHair", 58); // 艾丽尔的红发
        styleMap.put("Wavyblondehair", 59); // 波浪金发
        styleMap.put("styleId", 36);
        styleMap.put("Undercut", 37); // 推剪头
        styleMap.put("Curtailedhair", 48); // 短发
        styleMap.put("Bobhair", 60); // 鲍勃发型（Bob hair）
        styleMap.put("WetHair", 25);
        styleMap.put("StraightHair", 38);

        // 背景
        styleMap.put("CastelFireworks", 27); // 梦幻烟花城堡 (背景)
        styleMap.put("SakuraBG", 39);
        styleMap.put("MachuPicchu", 44); // 马丘比丘
        styleMap.put("KyotoStreet", 43); // 京都街道
        styleMap.put("GreatWall", 45); // 古代长城
        styleMap.put("CalligraphicBG", 23); // 水墨背景
        styleMap.put("Aurora", 46); // 梦幻极光
        styleMap.put("SunlightShadow", 30);  // 日光影子

        styleMap.put("AIPacksForMan", 3); // 男士
        styleMap.put("AIPacksForWoman", 2); // 女士
        styleMap.put("AITattoos", 6); // 纹身

        styleMap.put("SkullTattoos", 34); // 骷髅纹身

        styleMap.put("BlueSky", 29); // 蓝天
        styleMap.put("StarrySky", 40); // 星空
        styleMap.put("UrbanTechwear", 62);
        styleMap.put("WeddingDress", 63);
        styleMap.put("JPJK", 64);
        styleMap.put("HmongDress", 65);
        styleMap.put("ThaiSbai", 66);
        styleMap.put("OffShoulderSweater", 67);
        styleMap.put("IdolDress", 68);
        styleMap.put("MaidDress", 69);
        styleMap.put("MedievalArmor", 70);
        styleMap.put("ChineseArmor", 71);
        styleMap.put("WhiteHairWitcher", 72);
        styleMap.put("Twintails", 73);
        styleMap.put("BluntBowlCut", 74);
        styleMap.put("DoubleBuns", 75);
        styleMap.put("Pompadour", 76);
        styleMap.put("Updo", 77);
        styleMap.put("Sunrise", 78);
        return styleMap;
    }

    /**
     * index is the position of the matching category in the configured list, and item is the
     * matched style.
     */
    public static class StyleLookupResult {
        public int index;
        public QuadeVelStyleItem item;
    }

    /**
     * Walks the categories and their items in list order and returns the first style whose
     * effectId equals the argument. It returns null for an empty argument or when nothing matches.
     * The category position comes from indexOf, which searches the list again using equals.
     */
    public static StyleLookupResult findPixStyleLocation(String effectId) {
        if (TextUtils.isEmpty(effectId)) {
            return null;
        }

        List<QuadeVelStyleItemList> categories = ConfigManager2.getInstance().getQuadeVelStyleItems();
        for (QuadeVelStyleItemList category : categories) {
            for (QuadeVelStyleItem style : category.getItems()) {
                if (style.effectId.equals(effectId)) {
                    
                    StyleLookupResult result = new StyleLookupResult();
                    result.index = categories.indexOf(category);
                    result.item = style;
                    
                    return result;
                }
            }
        }
        
        return null;
    }
}
