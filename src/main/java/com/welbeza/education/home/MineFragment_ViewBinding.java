/*
 * Binds MineFragment's nine annotated view fields to the views in a given root and clears them
 * again. The constructor looks up each id and casts it to the field's type.
 * Utils.findRequiredViewAsType throws when an id is missing or has another type, naming the field
 * in its message. unbind sets the target reference and every field to null. A second unbind call
 * finds target already null and throws IllegalStateException, so each binding can be released only
 * once.
 */
package com.welbeza.education.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.btnQuite = Utils.findRequiredViewAsType(source, R.id.btn_quite, "field 'btnQuite'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivSmallHead = Utils.findRequiredViewAsType(source, R.id.iv_small_head, "field 'ivSmallHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSexAndBirth = Utils.findRequiredViewAsType(source, R.id.tv_sex_and_birth, "field 'tvSexAndBirth'", TextView.class);
    target.llBackHome = Utils.findRequiredViewAsType(source, R.id.ll_back_home, "field 'llBackHome'", LinearLayout.class);
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tv_technology, "field 'tvTechnology'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A cleared target means unbind already ran, so a repeat call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnQuite = null;
    target.ivQrCode = null;
    target.llInfo = null;
    target.ivHead = null;
    target.ivSmallHead = null;
    target.tvName = null;
    target.tvSexAndBirth = null;
    target.llBackHome = null;
    target.tvTechnology = null;
  }
}
