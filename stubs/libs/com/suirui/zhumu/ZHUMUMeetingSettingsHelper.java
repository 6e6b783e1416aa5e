// Stand-in for the Zhumu SDK's meeting settings helper (com.suirui.zhumu): keeps the settings the app
// sets.
package com.suirui.zhumu;

public class ZHUMUMeetingSettingsHelper {

    private boolean mCustomizedMeetingUIEnabled;

    public void setCustomizedMeetingUIEnabled(boolean enabled) {
        mCustomizedMeetingUIEnabled = enabled;
    }

    public boolean isCustomizedMeetingUIEnabled() {
        return mCustomizedMeetingUIEnabled;
    }
}
