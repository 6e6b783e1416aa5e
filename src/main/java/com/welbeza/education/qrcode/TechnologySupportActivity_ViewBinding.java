/*
 * Binds two image views of the technology support screen into the activity's iv and ivBack fields,
 * and unbind sets both back to null.
 */
package com.welbeza.education.qrcode;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class TechnologySupportActivity_ViewBinding implements Unbinder {
  private TechnologySupportActivity target;

  @UiThread
  public TechnologySupportActivity_ViewBinding(TechnologySupportActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TechnologySupportActivity_ViewBinding(TechnologySupportActivity target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // Each lookup throws if its id is missing or belongs to another view type, with the field name
    // in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TechnologySupportActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.ivBack = null;
  }
}
