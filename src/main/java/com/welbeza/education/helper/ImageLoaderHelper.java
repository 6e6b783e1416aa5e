package com.welbeza.education.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，由 EducationApplication 初始化）
 */
public class ImageLoaderHelper {

    public static void displyImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
