/*
 * Gives fragments a template for view creation: the subclass names a layout, and the base inflates
 * it without attaching, binds ButterKnife, then runs initViews and initData in that order, so
 * initData can rely on the views being set up.
 */
package com.welbeza.education.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Fragment 基类：加载 getLayoutId() 布局，绑定视图后依次调用 initViews 和 initData
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mActivity stays null until the fragment is attached, so subclasses may only use it after
        // onAttach.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Runs each time onCreateView runs, so initData is also repeated whenever the view is
        // recreated.
        initViews(view, savedInstanceState);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initData();
}
