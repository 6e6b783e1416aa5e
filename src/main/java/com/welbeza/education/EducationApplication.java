/*
 * Keeps the application context in a static field for code that has no Context of its own, and
 * sets up the shared image loader with default settings.
 */
package com.welbeza.education;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存应用上下文（供 ToastUtils、PreferceManager、ScreenUtils 使用），并初始化图片加载
 */
public class EducationApplication extends Application {
    private static Context mContext;

    /**
     * Returns null if called before onCreate has assigned the field.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
