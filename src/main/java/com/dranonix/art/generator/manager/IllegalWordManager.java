/*
 * Checks and strips banned words from prompt text using lists loaded from a JSON config and keyed
 * by mode (inpaint or img2img) and language code ("en", "zh-Hans", "zh-Hant"). English lists match
 * whole runs of ASCII letters, ignoring case; Chinese lists match as plain substrings. Removal
 * methods repeat a single-removal pass until a pass leaves the text unchanged. The word lists come
 * from getWordBean, which loads them once, preferring a cached copy over the bundled asset whose
 * path depends on the Huawei region.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.bean.aidream.IllegalWordBean;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import typetoken.TypeToken;

public class IllegalWordManager {
    /**
     * Stays null while neither the cache nor the asset yields a bean, so getWordBean retries on
     * each call.
     */
    private IllegalWordBean wordBean;

    /**
     * Chosen once when the class loads.
     */
    private final static String configPath = RegionUtils.isHuawei()
            ? "config/dream_art_illegal_text_huawei.json"

            : "config/dream_art_illegal_text.json";

    private static IllegalWordManager instance;

    /**
     * Always reads the img2img map; returns an empty list instead of null so callers can test its
     * size.
     */
    private List<String> getWordsByLang(String palette) {
        List<String> words = null;
        IllegalWordBean bean = getWordBean();
        if (bean != null) {
            Map<String, List<String>> img2img = bean.img2img;
            if (img2img != null) {
                words = img2img.get(palette);
            }
        }

        if (words == null) {
            words = new ArrayList<>();
        }

        return words;
    }

    /**
     * Mode 3 selects the inpaint map and any other mode the img2img map. The result may be the
     * bean's own list, which is why Chinese callers copy it into a new ArrayList before addAll.
     */
    private List<String> getWordsByType(int mode, String palette) {
        List<String> words = null;
        IllegalWordBean bean = getWordBean();

        if (mode == 3) {
            if (bean != null) {
                Map<String, List<String>> inpaint = bean.inpaint;
                if (inpaint != null) {
                    words = inpaint.get(palette);
                }
            }
        } else {
            if (bean != null) {
                Map<String, List<String>> img2img = bean.img2img;
                if (img2img != null) {
                    words = img2img.get(palette);
                }
            }
        }

        if (words == null) {
            words = new ArrayList<>();
        }

        return words;
    }

    private List<String> getEnglishWords(int type) {
        return getWordsByType(type, "en");
    }

    private List<String> getSimplifiedWords(int type) {
        return getWordsByType(type, "zh-Hans");
    }

    private List<String> getTraditionalWords(int type) {
        return getWordsByType(type, "zh-Hant");
    }

    public static IllegalWordManager getInstance() {
        if (instance == null) {
            instance = new IllegalWordManager();
        }
        return instance;
    }

    private IllegalWordManager() {
    }

    /**
     * 是否包含非法词语
     */
    private boolean containsIllegalWord(List<String> words, String words2) {
        // Only an exact whole-token match counts, ignoring case: "Cat" matches the entry "cat" but
        // "cats" does not; empty entries are skipped.
        if (TextUtils.isEmpty(words2)) {
            return false;
        }
        if (words == null) {
            return false;
        }
        if (words.size() == 0) {
            return false;
        }
        for (String word : words) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            if (word.equalsIgnoreCase(words2)) {
                Log.e("jsmith illegal", word);
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉非法的词语
     *
     * @param input 输入的词语需要检查
     * @return 输出的词语不存在非法词语
     */
    public String removeIllegalWords(String input, int type) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // The English list is chosen by mode here, unlike removeEnglishIllegalWords, which always
        // uses img2img.
        List<String> illegalWords = getEnglishWords(type);


        if (illegalWords.size() == 0) {
            return input;
        }

        String origin = input;
        boolean doEnd = false;
        // Each pass removes one token, so "a bad bad b" with "bad" becomes "a  bad b", then "a
        // b"; surrounding spaces stay. A removal always shortens the text, so the ignore-case
        // comparison ends the loop only when nothing was removed.
        while (!doEnd) {
            String tmp = removeIllegalEnglishWord(illegalWords, origin);
            if (tmp.equalsIgnoreCase(origin)) {
                doEnd = true;
            } else {
                origin = tmp;
            }
        }
        Log.e("IllegalWordsManager", "deleteIllegalWords: " + origin);
        return origin;
    }

    public String removeEnglishIllegalWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        List<String> illegalWords = getWordsByLang("en");


        if (illegalWords.size() == 0) {
            return input;
        }

        String origin = input;
        boolean doEnd = false;
        while (!doEnd) {
            String tmp = removeIllegalEnglishWord(illegalWords, origin);
            if (tmp.equalsIgnoreCase(origin)) {
                doEnd = true;
            } else {
                origin = tmp;
            }
        }
        Log.e("IllegalWordsManager", "deleteIllegalWords: " + origin);
        return origin;
    }

    public String removeChineseIllegalWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // Simplified and traditional lists are merged so one pass checks both scripts.
        List<String> illegalWords = new ArrayList<>(getWordsByLang("zh-Hans"));
        illegalWords.addAll(getWordsByLang("zh-Hant"));


        if (illegalWords.size() == 0) {
            return input;
        }

        String origin = input;
        boolean doEnd = false;
        while (!doEnd) {
            String tmp = removeIllegalSubstring(illegalWords, origin);
            if (tmp.equalsIgnoreCase(origin)) {
                doEnd = true;
            } else {
                origin = tmp;
            }
        }
        Log.e("IllegalWordsManager", "deleteIllegalWords: " + origin);
        return origin;
    }

    /**
     * 去掉非法的词语
     *
     * @param input 输入的词语需要检查
     * @return 输出的词语不存在非法词语
     */
    public String removeAllIllegalWords(String input,int type) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        String origin = input;
        // English whole-word removal runs first; its result is returned even when both Chinese
        // lists are empty.
        origin = removeIllegalWords(origin,type);
        List<String> illegalWords = new ArrayList<>(getSimplifiedWords(type));
        illegalWords.addAll(getTraditionalWords(type));


        if (illegalWords.size() == 0) {
            return origin;
        }

        boolean doEnd = false;
        while (!doEnd) {
            String tmp = removeIllegalSubstring(illegalWords, origin);
            if (tmp.equalsIgnoreCase(origin)) {
                doEnd = true;
            } else {
                origin = tmp;
            }
        }
        Log.e("IllegalWordsManager", "deleteIllegalWords: " + origin);
        return origin;
    }

    public String removeIllegalChineseWordsByType(String input, int mode) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        String origin = input;

        // Traditional entries come first, so in each pass they are removed before simplified ones.
        List<String> illegalWords = new ArrayList<>(getTraditionalWords(mode));
        illegalWords.addAll(getSimplifiedWords(mode));


        if (illegalWords.size() == 0) {
            return origin;
        }

        boolean doEnd = false;
        while (!doEnd) {
            String tmp = removeIllegalSubstring(illegalWords, origin);
            if (tmp.equalsIgnoreCase(origin)) {
                doEnd = true;
            } else {
                origin = tmp;
            }
        }
        Log.e("IllegalWordsManager", "deleteIllegalWords: " + origin);
        return origin;
    }

    private String removeIllegalSubstring(List<String> illegalWords, String origin) {
        // Only the first entry found is handled per call, but every occurrence of it is removed;
        // the caller's loop catches the remaining entries.
        for (String word : illegalWords) {
            if (origin.contains(word)) {
                return origin.replace(word, "");
            }
        }
        return origin;
    }

    private String removeIllegalEnglishWord(List<String> illegalWords, String origin) {
        // Tokens are maximal runs of ASCII letters, so "bad123" yields the token "bad" and Chinese
        // characters split tokens.
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(origin);

        while (matcher.find()) {
            if (containsIllegalWord(illegalWords,matcher.group(0))) {
                int begin = matcher.start(0);
                int end = matcher.end(0);

                // Cuts out just the first illegal token and returns, leaving later ones for the
                // caller's next pass.
                return origin.substring(0,begin) + origin.substring(end);
            }

        }

        return origin;
    }

    public IllegalWordBean getWordBean() {
        if (wordBean == null) {
            // The cache path always uses the non-Huawei file name while the asset follows
            // configPath; a cached bean wins over the asset.
            IllegalWordBean assetBean = ConfigManager2.getInstance().loadAssetConfig(configPath, new TypeToken<IllegalWordBean>() { });
            String cachePath = ConfigManager2.getInstance().resolveCachePath("config/dream_art_illegal_text.json");
            IllegalWordBean cacheBean = ConfigManager2.getInstance().loadLocalConfig(cachePath, new TypeToken<IllegalWordBean>() { });
            if (cacheBean != null) {
                wordBean = cacheBean;
            } else if (assetBean != null) {
                wordBean = assetBean;
            }
        }
        return wordBean;
    }

    /**
     * Checks English whole words for the mode first, then the Chinese lists as case-sensitive
     * substrings.
     */
    public boolean hasAnyIllegalWords(String input,int type) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean b = hasIllegalWordsOfType(input,type);
        if (b) {
            return true;
        }
        List<String> illegalWords = new ArrayList<>();
        illegalWords.addAll(getSimplifiedWords(type));
        illegalWords.addAll(getTraditionalWords(type));
        
        if (illegalWords.isEmpty()) {
            return false;
        }
        for (String word : illegalWords) {
            if (input.contains(word)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 词语是否存在非法词语
     */
    public boolean hasIllegalWordsOfType(String input, int mode) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        List<String> illegalWords = getEnglishWords(mode);


        if (illegalWords.size() == 0) {
            return false;
        }

        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(input);

        // Every token found is logged before it is checked, so long inputs produce one log line
        // per token.
        while (matcher.find()) {

            Log.e("IllegalWordsManager", "hasIllegalWords: 找到:" + matcher.group(0) + " " + matcher.start(0) + "  " + matcher.end(0));
            if (containsIllegalWord(illegalWords, matcher.group(0))) {
                Log.e("IllegalWordsManager", "hasIllegalWords: 存在违规词语");
                return true;
            }

        }

        return false;
    }

    public boolean hasIllegalEnglishWord(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        // Always uses the img2img English list regardless of mode.
        List<String> illegalWords = getWordsByLang("en");


        if (illegalWords.size() == 0) {
            return false;
        }

        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {

            Log.e("IllegalWordsManager", "hasIllegalWords: 找到:" + matcher.group(0) + " " + matcher.start(0) + "  " + matcher.end(0));
            if (containsIllegalWord(illegalWords, matcher.group(0))) {
                Log.e("IllegalWordsManager", "hasIllegalWords: 存在违规词语");
                return true;
            }

        }

    return false;
    }

    public boolean hasIllegalChineseWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        List<String> illegalWords = new ArrayList<>(getWordsByLang("zh-Hans"));
        illegalWords.addAll(getWordsByLang("zh-Hant"));


        if (illegalWords.size() == 0) {
            return false;
        }

        // Substring match, so an entry is found even inside a longer phrase; the first hit is
        // logged and ends the search.
        for (String word : illegalWords) {
            if (input.contains(word)) {
                Log.e("jsmith illegal", word);
                return true;
            }
        }

        return false;
    }
}
