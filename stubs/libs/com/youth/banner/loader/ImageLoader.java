// Stand-in for the Banner 1.4.x image loader (com.youth.banner.loader.ImageLoader), written for this
// app: the app subclasses it to draw each banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike Banner 1.4's loader, this one has no createImageView, so pages are always plain
 * ImageViews.
 */
public abstract class ImageLoader {

    /** 把 path 指向的图片画到 imageView 上 */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
