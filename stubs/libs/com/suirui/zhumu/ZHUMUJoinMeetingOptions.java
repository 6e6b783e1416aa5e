// Stand-in for the Zhumu SDK's ZHUMUJoinMeetingOptions (com.suirui.zhumu): join options as public
// fields.
package com.suirui.zhumu;

public class ZHUMUJoinMeetingOptions {

    public boolean no_driving_mode;
    public boolean no_invite;
    public boolean no_disconnect_audio;
    public boolean no_audio;
    public boolean no_video;
    public String custom_meeting_id;
    public int invite_options;
}
