/*
 * Splits a millisecond play position into whole hours, minutes and seconds, dropping leftover
 * milliseconds.
 */
package com.welbeza.education.utils;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class TimeFormater {

    /**
     * 毫秒转 "mm:ss"，满一小时为 "HH:mm:ss"
     */
    public static String formatMs(long ms) {
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        // Example 3,725,000 ms: 3725 s gives hours 1, minutes 62 % 60 = 2 and seconds 5, so the
        // result is 01:02:05.
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
