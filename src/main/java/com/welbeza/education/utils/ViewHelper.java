/*
 * Context-based helpers for the app version name, date text reformatting and shifting, the current
 * time as text, dp-to-px conversion and screen width. The date helpers share one private parse
 * that returns null for null or unparsable input, and each public method picks its own fallback.
 * Every call builds its own SimpleDateFormat in the device time zone.
 */
package com.welbeza.education.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welbeza.education.utils.android.DimensUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 版本、日期、尺寸等常用方法
 */
public class ViewHelper {

    private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the result is an empty string.
            return "";
        }
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 转成 pattern 格式；空串返回 ""，无法解析时原样返回
     */
    public static String convertStrToFormatDateStr(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // The full pattern must be tried first: SimpleDateFormat.parse accepts a matching prefix,
        // so the date-only pattern would also accept a full time string and silently drop the
        // clock part.
        Date d = parse(date, FULL_TIME);
        if (d == null) {
            d = parse(date, DATE);
        }
        if (d == null) {
            return date;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    public static String getCurrentFullTime() {
        return new SimpleDateFormat(FULL_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * date（yyyy-MM-dd HH:mm:ss）往前 minutes 分钟；无法解析时原样返回
     */
    public static String getBeforeMinutesTime(String date, int minutes) {
        Date d = parse(date, FULL_TIME);
        if (d == null) {
            return date;
        }
        // The 1000L makes the product a long; for example, 30 minutes moves the time back by
        // 1,800,000 ms.
        return new SimpleDateFormat(FULL_TIME, Locale.CHINA).format(new Date(d.getTime() - minutes * 60 * 1000L));
    }

    public static int dip2px(Context context, int dp) {
        return DimensUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null date is turned into null here instead of reaching SimpleDateFormat.parse.
     */
    private static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
