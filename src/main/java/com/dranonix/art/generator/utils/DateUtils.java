/*
 * Formats epoch-millisecond times as strings, building a new SimpleDateFormat on every call. Each
 * method catches any exception and returns the empty string in its place. Every pattern except
 * formatDuration uses the device's default time zone. The two public fields hold one hour and one
 * day in milliseconds.
 */
package com.dranonix.art.generator.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * 3,600,000 ms; the product is computed in int, where it fits, and is then widened to long.
     */
    public static long oneHourMillis = 60 * 60 * 1000;
    /**
     * 86,400,000 ms, also within int range before widening.
     */
    public static long oneDayMillis = 24 * 60 * 60 * 1000;



    /**
     * Current month and day as two-digit fields joined by a dot, in the default time zone.
     */
    public static String getMonthDay() {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM.dd");
            String date = format.format(new Date(System.currentTimeMillis()));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getTodayKey() {
        return getDateKey(System.currentTimeMillis());
    }

    /**
     * Builds a compact key of four-digit year, month and day with no separators. The local
     * calendar day decides the key, so one instant can give different keys in different time
     * zones.
     */
    public static String getDateKey(long milliSeconds) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String date = format.format(new Date(milliSeconds));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将毫秒值转换为 分:秒 格式的字符串
     *
     * @param timeInMillis 毫秒值
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long timeInMillis) {
        String result = "";
        try {
            // The duration is formatted as an instant after the epoch, so hours are dropped:
            // 3,725,000 ms (1 h 2 min 5 s) becomes 02:05.
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            // 时长不受本地时区偏移影响
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = format.format(new Date(timeInMillis));
            result = date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDate(long timeMillis) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date(timeMillis));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatDateTime(long timeMillis) {
        String result = "";
        try {
            // 24-hour clock, with dots between the date fields.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String date = format.format(new Date(timeMillis));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatDotDate(long timeMillis) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            String date = format.format(new Date(timeMillis));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatDashDateTime(long timeMillis) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = format.format(new Date(timeMillis));
            result = date;
        } catch (Exception e) {
        }
        return result;
    }
}
