/*
 * Single static helper that compresses a bitmap into a file path.
 */
package com.welbeza.education.helper;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapHelper {

    /**
     * 把（已缩小的）bitmap 以 JPEG 写回 path，上传的就是这个较小的文件
     *
     * @return 是否写入成功
     */
    public static boolean createThumBitmap(String path, Bitmap bitmap) {
        // A null bitmap returns false before any file is opened, so an existing file at path stays
        // untouched.
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 80 of 100; the file at path is overwritten, the stream is closed by
            // try-with-resources, and an I/O error gives false instead of throwing.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
