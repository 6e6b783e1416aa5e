/*
 * Opens the school list, QR-code and technology-support screens through one shared helper that
 * builds an explicit Intent for the target class and starts it from the given Context.
 */
package com.welbeza.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbeza.education.home.SchoolListActivity;
import com.welbeza.education.qrcode.QRcodeAskActivity;
import com.welbeza.education.qrcode.TechnologySupportActivity;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 登录后进入首页：先到学校列表选择学校，由它带着 SchoolInfo 打开 HomeActivity
     */
    public static void startHomeActivity(Context context) {
        start(context, SchoolListActivity.class);
    }

    /**
     * 学校二维码
     */
    public static void startErCodeActivity(Context context) {
        start(context, QRcodeAskActivity.class);
    }

    /**
     * 技术支持
     */
    public static void startTechnologySupptortActivity(Context context) {
        start(context, TechnologySupportActivity.class);
    }

    private static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Only an Activity can start another Activity inside its own task; an application or
        // service Context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
