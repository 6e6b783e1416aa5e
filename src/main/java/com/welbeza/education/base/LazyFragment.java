/*
 * Splits a pager page's setup in two. initData runs every time the view is created, while
 * lazyInitView runs once per view, the first time the page is both created and visible to the
 * user. The visible hint may arrive before or after onCreateView, so both paths call tryLazyInit.
 * onDestroyView resets the state, so a rebuilt view is initialised again.
 */
package com.welbeza.education.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * ViewPager 中使用的懒加载 Fragment：创建视图时绑定并调用 initData，
 * 第一次对用户可见时（setUserVisibleHint）调用 lazyInitView
 */
public abstract class LazyFragment extends Fragment {

    private View mRootView;
    private Bundle mSavedInstanceState;
    private boolean isLazyInited;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mSavedInstanceState = savedInstanceState;
        ButterKnife.bind(this, mRootView);
        initData();
        // 可见提示可能在视图创建之前就已设置
        if (getUserVisibleHint()) {
            tryLazyInit();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the call when no view exists yet; onCreateView picks up the hint later.
        if (isVisibleToUser && mRootView != null) {
            tryLazyInit();
        }
    }

    private void tryLazyInit() {
        // The flag turns repeated visible hints, such as swiping back to the page, into no-ops.
        if (!isLazyInited) {
            isLazyInited = true;
            lazyInitView(mRootView, mSavedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        // Cleared so the fresh view from the next onCreateView gets its own lazy init.
        isLazyInited = false;
    }

    protected abstract int getLayoutId();

    public abstract void lazyInitView(View view, Bundle savedInstanceState);

    protected abstract void initData();
}
