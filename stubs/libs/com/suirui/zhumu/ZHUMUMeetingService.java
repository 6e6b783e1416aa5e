// Stand-in for the Zhumu SDK's ZHUMUMeetingService (com.suirui.zhumu): no meeting is joined; the
// last join request is recorded so it can be read back.
package com.suirui.zhumu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.JoinMeetingParams;

public class ZHUMUMeetingService {

    private final List<ZHUMUMeetingServiceListener> mListeners = new ArrayList<>();
    private JoinMeetingParams mLastJoinParams;

    public void addListener(ZHUMUMeetingServiceListener listener) {
        mListeners.add(listener);
    }

    public List<ZHUMUMeetingServiceListener> getListeners() {
        return mListeners;
    }

    /** 记下这次的入会参数（会议号、显示名），返回 0（成功） */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, ZHUMUJoinMeetingOptions options) {
        mLastJoinParams = params;
        return 0;
    }

    public JoinMeetingParams getLastJoinMeetingParams() {
        return mLastJoinParams;
    }
}
