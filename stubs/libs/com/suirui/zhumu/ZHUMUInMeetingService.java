// Stand-in for the Zhumu SDK's ZHUMUInMeetingService (com.suirui.zhumu): no meeting runs, so no
// in-meeting listener is ever called.
package com.suirui.zhumu;

public class ZHUMUInMeetingService {

    public void addListener(ZHUMUInMeetingServiceListener listener) {
    }
}
