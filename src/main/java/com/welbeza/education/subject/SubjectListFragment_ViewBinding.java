/*
 * Binds the fragment's seven view fields from the inflated layout and clears them again on unbind.
 * The constructor looks up each id in source and casts it to the field's type. unbind nulls every
 * field and its own target reference, so a second call throws.
 */
package com.welbeza.education.subject;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class SubjectListFragment_ViewBinding implements Unbinder {
  private SubjectListFragment target;

  @UiThread
  public SubjectListFragment_ViewBinding(SubjectListFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view has another
    // type, naming the field in the message.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_class_list, "field 'rvList'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llSubject = Utils.findRequiredViewAsType(source, R.id.ll_type_subject, "field 'llSubject'", LinearLayout.class);
    target.llClass = Utils.findRequiredViewAsType(source, R.id.ll_type_class, "field 'llClass'", LinearLayout.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.tvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectListFragment target = this.target;
    // target is nulled on the first call, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ivBack = null;
    target.llSubject = null;
    target.llClass = null;
    target.tvSubject = null;
    target.tvClass = null;
    target.ivCode = null;
  }
}
