/*
 * Connects the fragment's RecyclerView field to the inflated layout on construction and clears it
 * on unbind. The target reference is nulled at that point, so a second unbind throws.
 */
package com.welbeza.education.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class ClassListFragment_ViewBinding implements Unbinder {
  private ClassListFragment target;

  @UiThread
  public ClassListFragment_ViewBinding(ClassListFragment target, View source) {
    this.target = target;

    // Throws if the layout has no rv_class_list view of RecyclerView type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_class_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
