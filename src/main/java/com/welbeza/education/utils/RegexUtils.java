/*
 * Checks that a whole string is 11 digits: a 1, then a digit from 3 to 9, then nine more.
 */
package com.welbeza.education.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }
}
