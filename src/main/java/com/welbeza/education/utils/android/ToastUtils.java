/*
 * Shows short toasts through the application context, so callers need no Activity and no Activity
 * is referenced.
 */
package com.welbeza.education.utils.android;

import android.widget.Toast;

import com.welbeza.education.EducationApplication;

/**
 * Toast（使用应用上下文）
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(EducationApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
