// Stand-in for the Zhumu SDK's ZHUMUSdkInitializeListener (com.suirui.zhumu).
package com.suirui.zhumu;

public interface ZHUMUSdkInitializeListener {

    /** errorCode 为 0 表示初始化成功 */
    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
