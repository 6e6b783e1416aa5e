package com.welbeza.education.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，由 EducationApplication 初始化）；地址为空时保留布局里的占位图
 */
public class ImageLoaderHelper {

    public static void displyImage(String url, ImageView view) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(view.getDrawable()).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
