/*
 * Single shared registry of live activities. BaseActivity pushes each activity on create and
 * removes it on destroy, and popAllActivity finishes whatever remains.
 */
package com.welbeza.education.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的 Activity，便于一次全部关闭（如重新登录时）
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getActivityStackManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity(Activity activity) {
        // remove rather than pop, because activities can be destroyed out of order.
        activities.remove(activity);
    }

    /** 关闭所有记录中的 Activity */
    public void popAllActivity() {
        while (!activities.isEmpty()) {
            // Removed before finishing, so the popActivity from its later onDestroy has nothing
            // left to remove.
            activities.pop().finish();
        }
    }
}
