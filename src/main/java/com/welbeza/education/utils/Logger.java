/*
 * Sends error, debug and info messages to Android's Log under the single tag "education", so all
 * of them can be filtered together.
 */
package com.welbeza.education.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    private static final String TAG = "education";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
