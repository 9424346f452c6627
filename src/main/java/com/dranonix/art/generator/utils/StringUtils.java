package com.dranonix.art.generator.utils;

public class StringUtils {



    /**
     * 判断两个字符串均不为空且相等
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean isSameNonEmpty(String a, String b) {
        // Blank strings do not count, so two whitespace-only strings are never considered the
        // same.
        return !isBlank(a) && !isBlank(b) && a.equals(b);
    }

    /**
     * 判定字符串为空或仅含空白字符
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() <= 0;
    }
}
