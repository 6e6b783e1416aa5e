/*
 * Reads the screen width and height in pixels from the application context's display metrics, so
 * callers pass no Context.
 */
package com.welbeza.education.utils.android;

import com.welbeza.education.EducationApplication;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return EducationApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return EducationApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
