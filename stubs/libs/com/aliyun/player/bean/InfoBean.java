// Stand-in for the Aliyun player's InfoBean (com.aliyun.player.bean.InfoBean): one info report.
package com.aliyun.player.bean;

public class InfoBean {

    private final InfoCode mCode;
    private final long mExtraValue;

    public InfoBean(InfoCode code, long extraValue) {
        mCode = code;
        mExtraValue = extraValue;
    }

    public InfoCode getCode() {
        return mCode;
    }

    public long getExtraValue() {
        return mExtraValue;
    }
}
