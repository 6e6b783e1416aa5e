// Stand-in for the Aliyun player's InfoCode (com.aliyun.player.bean.InfoCode): kinds of info reports.
package com.aliyun.player.bean;

/**
 * Only CurrentPosition here; the player's InfoCode has many more kinds.
 */
public enum InfoCode {
    /** 当前播放位置，extraValue 为毫秒 */
    CurrentPosition
}
