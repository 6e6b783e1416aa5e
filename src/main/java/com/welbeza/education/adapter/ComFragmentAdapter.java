/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager by index, and asks the pager to
 * report page visibility through setUserVisibleHint so lazily loading pages can react.
 */
package com.welbeza.education.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器（首页班级分类）。当前页会收到 setUserVisibleHint(true)，供 LazyFragment 懒加载
 */
public class ComFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ComFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the legacy hint callbacks that LazyFragment depends
        // on; with the resume-only behavior, setUserVisibleHint is not called.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return fragments == null ? 0 : fragments.size();
    }
}
