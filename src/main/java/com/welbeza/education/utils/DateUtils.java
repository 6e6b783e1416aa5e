/*
 * Converts "yyyy-MM-dd HH:mm:ss" text to Unix seconds and compares a seconds timestamp with such
 * text, falling back to 0 or the device clock when parsing fails. Each call builds its own
 * SimpleDateFormat in the device time zone.
 */
package com.welbeza.education.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期与 Unix 时间戳（秒）
 */
public class DateUtils {

    private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Unix 时间戳（秒），无法解析时返回 0
     */
    public static long dateToUnixTimestamp(String date) {
        try {
            // Dividing by 1000 truncates the milliseconds, so the result is whole seconds.
            return new SimpleDateFormat(FULL_TIME, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 比较时间戳（秒）与 time（yyyy-MM-dd HH:mm:ss，当前时间）：晚于 time 返回 1，早于返回 -1，相等返回 0。
     * time 无法解析时与本机当前时间比较
     */
    public static int compareDateWithNow(long timestamp, String time) {
        long now;
        try {
            now = new SimpleDateFormat(FULL_TIME, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            now = System.currentTimeMillis() / 1000;
        }
        // Long.compare returns exactly -1, 0 or 1 here.
        return Long.compare(timestamp, now);
    }
}
