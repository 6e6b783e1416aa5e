/*
 * A NestedScrollView whose touch interception can be switched off at runtime through a flag. While
 * the flag is false, onInterceptTouchEvent returns false, so touch moves go to the children
 * instead of scrolling this view. The flag starts true, so by default it behaves like a plain
 * NestedScrollView.
 */
package com.welbeza.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * setNeedScroll(false) 时不拦截触摸，让里面的列表自己滚动
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private boolean isNeedScroll = true;

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean isNeedScroll) {
        this.isNeedScroll = isNeedScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isNeedScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
