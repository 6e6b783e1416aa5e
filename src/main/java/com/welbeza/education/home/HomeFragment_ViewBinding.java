/*
 * Connects HomeFragment's view fields to a layout. The constructor finds each view in source by
 * id, checks it has the expected type, and stores it in the matching public field of target. The
 * quoted field name is used in the error raised when a required view is missing or has the wrong
 * type. unbind clears this object's reference to the fragment and then sets each bound field to
 * null, so the fragment no longer holds those views. A second unbind is rejected.
 */
package com.welbeza.education.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;
import com.welbeza.education.view.CirclePageIndicator;
import com.welbeza.education.view.JudgeNestedScrollView;
import com.welbeza.education.view.SimpleIndicator;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, which sets it back to null. A null value marks the bindings
   * as already cleared.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup has to succeed before the next one runs, so one missing id stops construction
    // and leaves the later fields unset.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.rvSubject = Utils.findRequiredViewAsType(source, R.id.rv_subject_list, "field 'rvSubject'", RecyclerView.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'indicatorView'", CirclePageIndicator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.scale_tab, "field 'tabLayout'", SimpleIndicator.class);
    target.tabLayoutTop = Utils.findRequiredViewAsType(source, R.id.scale_tab_top, "field 'tabLayoutTop'", SimpleIndicator.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", JudgeNestedScrollView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivChangeSchool = Utils.findRequiredViewAsType(source, R.id.iv_change_school, "field 'ivChangeSchool'", ImageView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is set back to null here.
    target.banner = null;
    target.tvSchoolName = null;
    target.rvSubject = null;
    target.indicatorView = null;
    target.tabLayout = null;
    target.tabLayoutTop = null;
    target.scrollView = null;
    target.llTop = null;
    target.llHeader = null;
    target.viewPager = null;
    target.ivChangeSchool = null;
    target.ivQrCode = null;
    target.refreshLayout = null;
    target.tvJoin = null;
  }
}
