// Stand-in for the Zhumu SDK's ZHUMUMeetingServiceListener (com.suirui.zhumu).
package com.suirui.zhumu;

import us.zoom.sdk.MeetingStatus;

public interface ZHUMUMeetingServiceListener {

    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
