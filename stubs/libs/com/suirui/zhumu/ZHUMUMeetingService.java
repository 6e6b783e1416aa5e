// Stand-in for the Zhumu SDK's ZHUMUMeetingService (com.suirui.zhumu): no meeting is joined; the
// last join request is recorded so it can be read back.
package com.suirui.zhumu;

import android.content.Context;

import us.zoom.sdk.JoinMeetingParams;

public class ZHUMUMeetingService {

    private JoinMeetingParams mLastJoinParams;

    /** 不开会，所以会议状态不会变化，监听不会被调用 */
    public void addListener(ZHUMUMeetingServiceListener listener) {
    }

    /** 记下这次的入会参数（会议号、显示名、密码），返回 0（成功） */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, ZHUMUJoinMeetingOptions options) {
        mLastJoinParams = params;
        return 0;
    }

    public JoinMeetingParams getLastJoinMeetingParams() {
        return mLastJoinParams;
    }
}
