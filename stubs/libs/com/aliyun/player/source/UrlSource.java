// Stand-in for the Aliyun player's UrlSource (com.aliyun.player.source.UrlSource): a play URL.
package com.aliyun.player.source;

public class UrlSource {

    private String mUri;

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
