// Stand-in for the Zhumu/Zoom SDK's PTApp (com.zipow.videobox.ptapp.PTApp): keeps the meeting
// service domain set through ZHUMUSdk. No meeting service is contacted.
package com.zipow.videobox.ptapp;

public class PTApp {

    private static final PTApp sInstance = new PTApp();

    private String mZoomDomain;

    public static PTApp getInstance() {
        return sInstance;
    }

    public String getZoomDomain() {
        return mZoomDomain;
    }

    public void setZoomDomain(String domain) {
        mZoomDomain = domain;
    }
}
