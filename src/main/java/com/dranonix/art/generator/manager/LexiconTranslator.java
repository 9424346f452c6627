/*
 * Splits a user prompt into spans found in known dictionaries and leftover text. Three matching
 * stages share one item list: weighted incantation items, then elementary and opening-move
 * presets, then the selected preset title. Each stage searches only the gaps between spans already
 * claimed, keeps the list sorted by start, and merges spans that touch. The final list produces
 * three outputs: the comma-joined prompts of all matches, the text with matched spans replaced by
 * prompts, and the text with matched spans cut out for separate translation.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem;
import com.dranonix.art.generator.bean.lexicon.LexiconPreset;
import com.dranonix.art.generator.bean.lexicon.LexiconTranslate;
import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 翻译词条数据的接口
 *
 */
public class LexiconTranslator {
    /**
     *
     * 翻译词条
     */
    public static LexiconTranslate translateLexicon(String incantationStr, List<IncantationWeightItem> incantationValueList, String presetTitle, String presetPromptText) {
        // Any exception inside the try returns this object with none of its fields set by this
        // method.
        LexiconTranslate lexiconTranslate = new LexiconTranslate();
        try {
            List<LexiconTranslate.LexiconTranslateItem> itemList = new ArrayList<>();
            // A null weight list skips only the first stage; preset and title matching still run.
            if (incantationValueList != null) {
                matchWeightItems(incantationStr, incantationValueList, itemList);
            }
            // Earlier stages claim text first, and later stages only search the remaining gaps, so
            // a weight item wins over a preset covering the same characters.
            matchPresetLexicons(incantationStr, itemList);
            matchPresetItems(presetTitle, presetPromptText, incantationStr, itemList);
            int i = 0;
            StringBuilder replacePrompt = new StringBuilder();
            // Joins the prompts with commas and no trailing comma; items with prompts "cat" and
            // "red sky" give "cat,red sky".
            for (LexiconTranslate.LexiconTranslateItem item : itemList) {
                i++;
                replacePrompt.append(item.promptText);
                if (i < itemList.size()) {
                    replacePrompt.append(",");
                }
            }
            Log.e("TextArtLexiconManager", "getLexiconTranslate: 替换了词条:" + replacePrompt);
            // Both string builders rely on itemList being sorted by start, which each matching
            // stage leaves it.
            String remainBaiduPromptStr = stripTranslatedItems(incantationStr, itemList);
            Log.e("TextArtLexiconManager", "getLexiconTranslate:baidu翻译词条:" + remainBaiduPromptStr);
            String remainglishPromptStr = buildReplacedText(incantationStr, itemList);
            Log.e("TextArtLexiconManager", "getLexiconTranslate:replacePrompt词条:" + replacePrompt);
            lexiconTranslate.lexiconText = replacePrompt.toString();
            lexiconTranslate.replaceText = remainglishPromptStr;
            lexiconTranslate.remainBaiduText = remainBaiduPromptStr;
            lexiconTranslate.lexiconTranslateItemList = itemList;
            return lexiconTranslate;
        } catch (Exception e) {
        }
        return lexiconTranslate;
    }

    // 匹配预设标题对应的提示词
    private static void matchPresetItems(String presetTitle, String presetPromptText, String incantationStr, List<LexiconTranslate.LexiconTranslateItem> itemList) {
        // A title without prompt text, or prompt text without a title, has nothing to match or
        // substitute, so the stage is skipped.
        if (TextUtils.isEmpty(presetTitle) || TextUtils.isEmpty(presetPromptText)) {
            return;
        }
        List<String> matchStr = new ArrayList<>();
        List<String> promptStr = new ArrayList<>();
        matchStr.add(presetTitle);
        promptStr.add(presetPromptText);
        // Each pass claims one more occurrence. Every new span removes text from the gaps, so the
        // loop ends when no gap contains the title.
        while (true) {
            LexiconTranslate.LexiconTranslateItem newItem = LexiconTranslator.findNextTranslatedItem(incantationStr, matchStr, promptStr, itemList);
            if (newItem == null) {
                break;
            }
            itemList.add(newItem);
            // findNextTranslatedItem computes gaps by walking items in order, so the list must be
            // re-sorted after every insertion.
            Collections.sort(itemList, (o1, o2) -> o1.start - o2.start);
            LexiconTranslator.mergeAdjacentItems(itemList);
        }
    }

    // 匹配带权重的词条
    private static void matchWeightItems(String incantationStr, List<IncantationWeightItem> incantationValueList, List<LexiconTranslate.LexiconTranslateItem> itemList) {
        List<String> matchStr = new ArrayList<>();
        List<String> promptStr = new ArrayList<>();
        // The match and prompt lists are index-paired: the display text is looked for in the
        // prompt and the prompt text replaces it.
        for (IncantationWeightItem item : incantationValueList) {
            matchStr.add(item.getDisplayTxt());
            promptStr.add(item.getPromptTxt());
        }

        while (true) {
            LexiconTranslate.LexiconTranslateItem newItem = LexiconTranslator.findNextTranslatedItem(incantationStr, matchStr, promptStr, itemList);
            if (newItem == null) {
                break;
            }
            itemList.add(newItem);
            // 按位置重新排序
            Collections.sort(itemList, (o1, o2) -> o1.start - o2.start);
            LexiconTranslator.mergeAdjacentItems(itemList);
        }
        Collections.sort(itemList, (o1, o2) -> o1.start - o2.start);
        // 合并相邻的项
        LexiconTranslator.mergeAdjacentItems(itemList);
    }

    // 匹配不带权重的字典库
    private static void matchPresetLexicons(String incantationStr, List<LexiconTranslate.LexiconTranslateItem> itemList) {
        List<LexiconPreset> tempList = new ArrayList<>();
        // Either preset source may be null and is then skipped instead of failing.
        java.util.Optional.ofNullable(LexiconManager.getInstance().getElementaryCodexPresets()).ifPresent(datas -> {
            tempList.addAll(datas);
        });
        java.util.Optional.ofNullable(LexiconManager.getInstance().getOpeningMovePresets()).ifPresent(datas -> {
            tempList.addAll(datas);
        });
        // Sorts longest localized prompt first, so a long phrase is claimed before a shorter
        // phrase contained in it can split it.
        Collections.sort(tempList, (o1, o2) -> comparePresetPromptLength(o1, o2));
        List<String> matchStr = new ArrayList<>();
        List<String> promptStr = new ArrayList<>();
        for (LexiconPreset lexiconPreset : tempList) {
            if (lexiconPreset.getPrompt() == null || lexiconPreset.getPrompt() == null) {
                continue;
            }
            // Matches on the text for the current multi-language key and substitutes the English
            // text.
            matchStr.add(lexiconPreset.getPrompt().getText(App.appContext.getString(R.string.multi_language_key)));
            promptStr.add(lexiconPreset.getPrompt().getText("en"));
        }
        while (true) {
            LexiconTranslate.LexiconTranslateItem newItem = findNextTranslatedItem(incantationStr, matchStr, promptStr, itemList);
            if (newItem == null) {
                break;
            }
            itemList.add(newItem);
            // 按位置重新排序
            Collections.sort(itemList, (o1, o2) -> o1.start - o2.start);
            // 合并相邻的项
            mergeAdjacentItems(itemList);
        }
    }

    // 辅助函数：找到下一个翻译项
    private static LexiconTranslate.LexiconTranslateItem findNextTranslatedItem(String text, List<String> chinesePhrases, List<String> promptPhrases, List<LexiconTranslate.LexiconTranslateItem> translatedItems) {
        // Scans the gaps from the start of the text, phrase by phrase, and returns the first hit.
        // For text "a,b" with one item covering [2,3), the gap "a," is searched first and then the
        // tail.
        int start = 0;
        for (LexiconTranslate.LexiconTranslateItem item : translatedItems) {
            if (item == null) {
                continue;
            }
            // An item that starts at or before the current position leaves no gap to search.
            if (item.start > start) {
                String substring = text.substring(start, item.start);
                for (int i = 0; i < chinesePhrases.size() && i < promptPhrases.size(); i++) {
                    String chinesePhrase = chinesePhrases.get(i);
                    if (TextUtils.isEmpty(chinesePhrase)) {
                        continue;
                    }
                    LexiconTranslate.LexiconTranslateItem newItem = findTranslatedItem(chinesePhrase, substring, promptPhrases.get(i), start);
                    if (newItem != null) {
                        // 已匹配的短语移到列表末尾
                        chinesePhrases.add(chinesePhrases.remove(i));
                        promptPhrases.add(promptPhrases.remove(i));
                        return newItem;
                    }
                }
            }
            start = item.end;
        }
        // Searches the tail after the last claimed span, or the whole text when nothing is claimed
        // yet.
        if (start != text.length()) {
            String substring = text.substring(start);
            for (int i = 0; i < chinesePhrases.size() && i < promptPhrases.size(); i++) {
                String chinesePhrase = chinesePhrases.get(i);
                if (TextUtils.isEmpty(chinesePhrase)) {
                    continue;
                }
                LexiconTranslate.LexiconTranslateItem newItem = findTranslatedItem(chinesePhrase, substring, promptPhrases.get(i), start);
                if (newItem != null) {
                    chinesePhrases.add(chinesePhrases.remove(i));
                    promptPhrases.add(promptPhrases.remove(i));
                    return newItem;
                }
            }
        }
        return null;
    }

    // 辅助函数：在文本中查找匹配的短语
    private static LexiconTranslate.LexiconTranslateItem findTranslatedItem(String match, String substring, String promptPhrase, int offset) {
        // Prefers a match with a leading ASCII comma, then a full-width comma, then the bare
        // phrase. The comma becomes part of the span, so replacing it also consumes the separator.
        // Adding offset turns the gap-relative index into a full-text index. An empty prompt
        // phrase never matches.
        String matchWithCommaEn = ',' + match;
        if (!TextUtils.isEmpty(promptPhrase) && substring.contains(matchWithCommaEn)) {
            int start = substring.indexOf(matchWithCommaEn) + offset;
            return new LexiconTranslate.LexiconTranslateItem(start, matchWithCommaEn, promptPhrase);
        }
        String matchWithCommaCn = '，' + match;
        if (!TextUtils.isEmpty(promptPhrase) && substring.contains(matchWithCommaCn)) {
            int start = substring.indexOf(matchWithCommaCn) + offset;
            return new LexiconTranslate.LexiconTranslateItem(start, matchWithCommaCn, promptPhrase);
        }
        if (!TextUtils.isEmpty(promptPhrase) && substring.contains(match)) {
            int start = substring.indexOf(match) + offset;
            return new LexiconTranslate.LexiconTranslateItem(start, match, promptPhrase);
        }
        return null;
    }

    // 辅助函数：合并相邻的项
    private static void mergeAdjacentItems(List<LexiconTranslate.LexiconTranslateItem> itemList) {
        // After each merge the scan restarts from the front; merged becomes true only when the
        // last pair is reached without a merge. Spans [0,3), [3,5) and [5,8) collapse into one
        // [0,8) span whose prompts are joined with commas.
        boolean merged = false;
        while (!merged && itemList.size() > 1) {
            for (int i = 0; i < itemList.size() - 1; i++) {
                LexiconTranslate.LexiconTranslateItem item1 = itemList.get(i);
                LexiconTranslate.LexiconTranslateItem item2 = itemList.get(i + 1);
                if (item1.end == item2.start) {
                    // 合并相邻项
                    LexiconTranslate.LexiconTranslateItem mergedItem = new LexiconTranslate.LexiconTranslateItem();
                    mergedItem.start = item1.start;
                    mergedItem.end = item2.end;
                    mergedItem.text = item1.text + item2.text;
                    mergedItem.promptText = item1.promptText + ',' + item2.promptText;
                    // 用合并后的项替换原来的两项
                    itemList.remove(item1);
                    itemList.remove(item2);
                    // The merged item takes the first item's slot, which keeps the list in start
                    // order.
                    itemList.add(i, mergedItem);
                    break;
                }
                if (i >= itemList.size() - 2) {
                    merged = true;
                }
            }
        }
    }

    /**
     * The names are swapped, so the result is length(o2) − length(o1): for prompt lengths 2 and 6
     * it returns 4 and the 6-character preset sorts first. A null prompt counts as length 0.
     */
    private static int comparePresetPromptLength(LexiconPreset o1, LexiconPreset o2) {
        try {
            String o1Prompt = o2.getPrompt() == null ? null : o2.getPrompt().getText(App.appContext.getString(R.string.multi_language_key));
            String o2Prompt = o1.getPrompt() == null ? null : o1.getPrompt().getText(App.appContext.getString(R.string.multi_language_key));
            return (o1Prompt == null ? 0 : o1Prompt.length()) - (o2Prompt == null ? 0 : o2Prompt.length());
        } catch (Exception e) {
            // Any other failure orders the pair as equal.
            return 0;
        }
    }

    // 找到已匹配的词条并剔除
    private static String stripTranslatedItems(String sourceStr, List<LexiconTranslate.LexiconTranslateItem> itemList) {
        // offset counts how many characters the result has shrunk so far, so later spans map to
        // their shifted positions. For "ab,cd" with span [2,5) ",cd", the result is "ab\n" and
        // offset becomes 2.
        StringBuilder result = new StringBuilder(sourceStr);
        int offset = 0;
        for (LexiconTranslate.LexiconTranslateItem item : itemList) {
            // Skips items whose positions fall below the accumulated shift, which would map to
            // negative indices.
            if (item.start < offset || item.end < offset) {
                continue;
            }
            // A span at the very start is removed outright; any other span is replaced by a line
            // break.
            String replace = item.start == 0 ? "" : "\n";
            result = result.replace(item.start - offset, item.end - offset, replace);
            offset += item.text.length() - replace.length();
        }
        // 只剩分隔符时返回空串
        if (",\n".equals(result.toString())) {
            result = new StringBuilder("");
        }
        return result.toString();
    }

    //替换掉重复词条
    private static String buildReplacedText(String sourceStr, List<LexiconTranslate.LexiconTranslateItem> itemList) {
        // Replaces each span with its prompt, adding a leading comma to every item but the first.
        // For "cat,dog" with span [0,3) "cat" → "feline", the next character is already a comma,
        // so the result is "feline,dog".
        StringBuilder result = new StringBuilder(sourceStr);
        int offset = 0;
        for (LexiconTranslate.LexiconTranslateItem item : itemList) {
            String replace = "," + item.promptText;
            // Reference comparison identifies the first item, which gets no leading comma.
            if (item == itemList.get(0)) {
                replace = item.promptText;
            }
            // A trailing comma is added only when text follows the span and does not already begin
            // with a comma.
            if (!replace.endsWith(",") && result.length() > item.end - offset) {
                // 指定位置检查是否为逗号
                if (result.charAt(item.end - offset) != ',') {
                    replace += ",";
                }
            }
            if (item.start < offset || item.end < offset) {
                continue;
            }
            result = result.replace(item.start - offset, item.end - offset, replace);
            // Grows or shrinks offset by the difference between the removed span and its
            // replacement.
            offset += item.text.length() - replace.length();
        }
        return result.toString();
    }
}
