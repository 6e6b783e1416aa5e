/*
 * Wraps image display with one shared option set, so every caller gets the same empty-address
 * placeholder.
 */
package com.welbeza.education.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welbeza.education.R;

/**
 * 图片加载（Universal Image Loader，由 EducationApplication 初始化）；地址为空（如未上传头像）时显示占位图
 */
public class ImageLoaderHelper {
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.shape_avatar).build();

    public static void displyImage(String url, ImageView view) {
        // The ImageLoader must have been initialised first; otherwise displayImage throws.
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
