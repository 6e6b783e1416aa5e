/*
 * Holds a video's play URL; with no setter, only deserialization or reflection fills it.
 */
package com.welbeza.education.video;

/**
 * 视频播放地址
 */
public class VideoModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
