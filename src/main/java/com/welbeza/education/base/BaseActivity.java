/*
 * Registers every activity built on it with the shared ActivityStackManager for as long as it
 * lives, and binds ButterKnife fields as soon as a layout is set, so subclasses only call
 * setContentView.
 */
package com.welbeza.education.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.welbeza.education.manager.ActivityStackManager;

/**
 * Activity 基类：设置布局后绑定 ButterKnife，并登记到 ActivityStackManager
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getActivityStackManager().pushActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow the inflate done by super, or the views to look up do not exist yet;
        // only the layout-id overload binds.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this exact instance, so a later popAllActivity does not finish an activity that
        // is already gone.
        ActivityStackManager.getActivityStackManager().popActivity(this);
    }
}
