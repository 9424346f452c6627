/*
 * Picks a display nickname from one of three fixed pools, based on gendered words in a draft's
 * prompt. Also picks a random price label from a fixed list of preformatted strings. All choices
 * share one Random.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class NicknameGenerator {

    private static final String[] NAMES_FIRST = new String[]{
            "VINSMOKE SATON",
            "RORONORA MOTIN",
            "SAKUMOTO KUN",
            "MONKEY\u00b7D\u00b7LI",
            "TAKUMI"
    };

    private static final String[] NAMES_SECOND = new String[]{
            "KAID\u00b7TREASURE",
            "FINN\u00b7DE\u00b7LUPPY",
            "NAMMIE",
            "SAKURA MINAN",
            "MISAKI",
            "YAMATO\u00b7HANCOCK"
    };

    private static final String[] NAMES_THIRD = new String[]{
            "HELICOPER",
            "MONSTER\u00b7D",
            "JINGO BELL",
            "NEKO SENSEI",
            "BIG BOOK"
    };

    private static final List<String> MALE_WORDS = Arrays.asList(
            "male", "boy", "boys", "man", "men"
    );

    private static final List<String> FEMALE_WORDS = Arrays.asList(
            "female", "girl", "girls", "woman", "women"
    );

    /**
     * The prices are display strings with separators already applied, not numbers.
     */
    private static final String[] PRICES = new String[]{
            "3,000,000,000",
            "1,111,000,000",
            "177,000,000",
            "1,032,000,000",
            "930,000,000",
            "500,000,000",
            "394,000,000",
            "383,000,000",
            "366,000,000",
            "1,000",
            "100",
            "0.00000001"
    };

    private static final Random RANDOM = new Random();

    private static String pickSecondName() {
        return NAMES_SECOND[RANDOM.nextInt(NAMES_SECOND.length)];
    }

    private static String pickFirstName() {
        return NAMES_FIRST[RANDOM.nextInt(NAMES_FIRST.length)];
    }

    public static String pickPrice() {
        return PRICES[RANDOM.nextInt(PRICES.length)];
    }

    /**
     * The prompt is lowercased and split into letter-only words, each matched exactly against the
     * word lists. Male words alone select the first pool, female words alone the second, and both
     * or neither the third. For example, "two girls and a boy" has both, so the third pool is
     * used, while "a woman walking" picks from the second. A null draft or an empty prompt also
     * uses the third pool.
     */
    public static String pickNameForDraft(AiDreamDraft draft) {
        if (draft == null || TextUtils.isEmpty(draft.getSubmitPrompt())) {
            return pickThirdName();
        }
        String[] words = splitWords(draft.getSubmitPrompt().toLowerCase());
        boolean hasMale = hasMaleWord(words);
        boolean hasFemale = hasFemaleWord(words);
        if (hasMale == hasFemale) {
            return pickThirdName();
        }
        if (hasMale) {
            return pickFirstName();
        }
        return pickSecondName();
    }

    private static String pickThirdName() {
        return NAMES_THIRD[RANDOM.nextInt(NAMES_THIRD.length)];
    }

    private static boolean hasFemaleWord(String[] words) {
        for (String word : words) {
            if (FEMALE_WORDS.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMaleWord(String[] words) {
        for (String word : words) {
            if (MALE_WORDS.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static String[] splitWords(String text) {
        // Any run of non-letters splits the text, so "boy's" gives "boy" and "s", and "boyfriend"
        // stays one word that matches nothing. A leading non-letter yields an empty first word,
        // which matches no list.
        return text.split("[^a-zA-Z]+");
    }
}
