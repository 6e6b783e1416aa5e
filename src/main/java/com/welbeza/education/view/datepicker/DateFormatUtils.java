/*
 * Converts between epoch milliseconds and date text using "yyyy-MM-dd" or, with showTime,
 * "yyyy-MM-dd HH:mm", in the device time zone, with a new SimpleDateFormat for each call. Any
 * parse failure, including a null string, returns 0.
 */
package com.welbeza.education.view.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串与时间戳互转："yyyy-MM-dd"，showTime 时为 "yyyy-MM-dd HH:mm"
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 无法解析时返回 0
     */
    public static long str2Long(String dateStr, boolean showTime) {
        try {
            return getFormat(showTime).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formatting drops seconds and milliseconds, so long2Str followed by str2Long rounds down to
     * the minute, or to the start of the day without showTime.
     */
    public static String long2Str(long timestamp, boolean showTime) {
        return getFormat(showTime).format(new Date(timestamp));
    }

    private static SimpleDateFormat getFormat(boolean showTime) {
        return new SimpleDateFormat(showTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.CHINA);
    }
}
