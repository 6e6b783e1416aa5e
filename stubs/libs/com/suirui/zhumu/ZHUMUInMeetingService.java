// Stand-in for the Zhumu SDK's ZHUMUInMeetingService (com.suirui.zhumu): keeps the in-meeting
// listeners. No meeting runs, so none is ever called.
package com.suirui.zhumu;

import java.util.ArrayList;
import java.util.List;

public class ZHUMUInMeetingService {

    private final List<ZHUMUInMeetingServiceListener> mListeners = new ArrayList<>();

    public void addListener(ZHUMUInMeetingServiceListener listener) {
        mListeners.add(listener);
    }

    public List<ZHUMUInMeetingServiceListener> getListeners() {
        return mListeners;
    }
}
