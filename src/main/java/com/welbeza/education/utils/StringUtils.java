/*
 * Turns option numbers into capital letters and integers from 0 to 9999 into Chinese numerals by
 * walking the decimal digits left to right.
 */
package com.welbeza.education.utils;

/**
 * 题目序号转换
 */
public class StringUtils {

    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CHINESE_UNITS = {"", "十", "百", "千"};

    /**
     * 选项序号转字母：1 -> A，2 -> B
     */
    public static String numberToLetter(int number) {
        // Plain char arithmetic: 26 gives Z and 27 gives '['.
        return String.valueOf((char) ('A' + number - 1));
    }

    /**
     * 阿拉伯数字转中文（0-9999）：10 -> 十，11 -> 十一，21 -> 二十一，101 -> 一百零一
     */
    public static String int2chineseNum(int number) {
        if (number == 0) {
            return CHINESE_DIGITS[0];
        }
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // Zeros are only remembered, then written as a single 零 before the next non-zero
            // digit, so 1001 gives 一千零一 and trailing zeros vanish, giving 一千 for 1000.
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(CHINESE_DIGITS[0]);
                zero = false;
            }
            sb.append(CHINESE_DIGITS[d]).append(CHINESE_UNITS[digits.length() - 1 - i]);
        }
        // 10-19 读作 "十…" 而不是 "一十…"
        if (number >= 10 && number < 20) {
            // Example 15: the loop builds 一十五, and dropping the first char leaves 十五.
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
}
