/*
 * Fills the activity's seven view fields by looking up each layout id in a source view, and clears
 * them again on unbind. Each lookup throws if the view is missing or has another type, naming the
 * field in the message. unbind may run only once per binding.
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

public class SubjectListActivity_ViewBinding implements Unbinder {
  private SubjectListActivity target;

  @UiThread
  public SubjectListActivity_ViewBinding(SubjectListActivity target) {
    // The one-argument form searches the window's decor view, so it finds the views only after the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubjectListActivity_ViewBinding(SubjectListActivity target, View source) {
    this.target = target;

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
    SubjectListActivity target = this.target;
    // Clearing target right after this check makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the fields are nulled, the activity must not touch these views.
    target.rvList = null;
    target.ivBack = null;
    target.llSubject = null;
    target.llClass = null;
    target.tvSubject = null;
    target.tvClass = null;
    target.ivCode = null;
  }
}
