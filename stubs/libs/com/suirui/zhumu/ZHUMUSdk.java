// Stand-in for the Zhumu meeting SDK entry point (com.suirui.zhumu.ZHUMUSdk), written for this app.
// A plain stand-in: no video meeting service is contacted. initSDK reports success on the next
// main-thread message, after which isInitialized() is true; the domain is kept in PTApp.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zipow.videobox.ptapp.PTApp;

public class ZHUMUSdk {

    private static final ZHUMUSdk sInstance = new ZHUMUSdk();

    private final ZHUMUInMeetingService mInMeetingService = new ZHUMUInMeetingService();
    private final ZHUMUMeetingService mMeetingService = new ZHUMUMeetingService();
    private final ZHUMUMeetingSettingsHelper mMeetingSettingsHelper = new ZHUMUMeetingSettingsHelper();
    private boolean mInitialized;

    public static ZHUMUSdk getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /** 结果通过回调异步返回，errorCode 0 表示成功 */
    public void initSDK(Context context, String appKey, String appSecret, String domain,
                        final ZHUMUSdkInitializeListener listener) {
        setDomain(domain);
        // appKey and appSecret are ignored, and the result is always success. The real SDK can
        // report an initialisation error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInitialized = true;
                if (listener != null) {
                    listener.onZHUMUSdkInitializeResult(0, 0);
                }
            }
        });
    }

    public void setDomain(String domain) {
        PTApp.getInstance().setZoomDomain(domain);
    }

    public ZHUMUInMeetingService getInMeetingService() {
        return mInMeetingService;
    }

    public ZHUMUMeetingService getMeetingService() {
        return mMeetingService;
    }

    public ZHUMUMeetingSettingsHelper getMeetingSettingsHelper() {
        return mMeetingSettingsHelper;
    }
}
