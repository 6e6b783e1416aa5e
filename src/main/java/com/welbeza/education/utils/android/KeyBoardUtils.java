/*
 * Hides the soft keyboard by passing the given view's window token to InputMethodManager, so any
 * view in the focused window will do.
 */
package com.welbeza.education.utils.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    /**
     * 关闭软键盘（view 为窗口中的任意视图）
     */
    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
