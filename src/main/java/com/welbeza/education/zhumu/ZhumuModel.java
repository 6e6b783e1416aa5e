/*
 * Carries a live classroom meeting's id and password, exposed only through getters.
 */
package com.welbeza.education.zhumu;

/**
 * 直播教室（会议）信息
 */
public class ZhumuModel {
    private String meeting_id;
    private String meeting_password;

    public String getMeeting_id() {
        return meeting_id;
    }

    public String getMeeting_password() {
        return meeting_password;
    }
}
