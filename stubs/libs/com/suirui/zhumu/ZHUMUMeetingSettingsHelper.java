// Stand-in for the Zhumu SDK's meeting settings helper (com.suirui.zhumu): there is no meeting UI to
// customise.
package com.suirui.zhumu;

public class ZHUMUMeetingSettingsHelper {

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
    }
}
