/*
 * Writes error and info messages to the Android log under a caller-given tag, returning early on a
 * null or empty message. Both log methods go through buildMessage, which can pass the text through
 * mask to star alternate letters, digits and CJK characters; both calls here pass false, so the
 * text is logged as given.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * 日志工具，可对敏感信息打码
 */
public class MaskedLogger {
    /**
     * Each character is matched on its own, so this accepts one ASCII digit, one ASCII letter, or
     * one character in the U+4E00–U+9FA5 ideograph range; characters outside these, such as spaces
     * or '-', are kept as they are.
     */
    private static final Pattern maskPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4E00-\u9FA5]*");

    /**
     * 敏感数据打码
     *
     * @param originData 待打码的内容
     * @return 打码后的内容
     */
    private static String mask(String originData) {
        if (TextUtils.isEmpty(originData)) {
            return originData;
        }
        int len = originData.length();
        // 匹配字符的计数，从1开始
        int counter = 1;
        // 只有1个字符的 完全打码
        if (1 == len) {
            return String.valueOf('*');
        }
        StringBuilder maskBuilder = new StringBuilder(len);
        // counter only advances on matched characters, so every second matched character becomes
        // '*': "ab-12" gives 'a' kept, 'b' starred, '-' skipped, '1' kept, '2' starred, producing
        // "a*-1*".
        for (int i = 0; i < len; i++) {
            char originalChar = originData.charAt(i);
            if (maskPattern.matcher(String.valueOf(originalChar)).matches()) {
                // 匹配的字符隔一个打码
                if (counter % 2 == 0) {
                    maskBuilder.append('*');
                } else {
                    maskBuilder.append(originalChar);
                }
                counter++;
            } else {
                // 非待打码 原样保留
                maskBuilder.append(originalChar);
            }
        }
        return maskBuilder.toString();
    }

    private static String buildMessage(String log, boolean mask) {
        StringBuilder stringBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(log)) {
            if (mask) {
                String maskedLog = mask(log);
                stringBuilder.append(maskedLog);
            } else {
                stringBuilder.append(log);
            }
        }
        return stringBuilder.toString();
    }

    public static void logError(String TAG, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        String message = buildMessage(log, false);
        Log.e(TAG, message);
    }

    public static void logInfo(String TAG, String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        String message = buildMessage(log, false);
        Log.i(TAG, message);
    }
}
