/*
 * Connects PasswordLoginActivity to its layout. The constructor looks up each view by id, assigns
 * the activity's view fields, and routes clicks on six views to setOnClick; unbind undoes both.
 * The six clickable views are kept in fields so unbind can detach their listeners.
 */
package com.welbeza.education.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private PasswordLoginActivity target;

  private View view7f090353;

  private View view7f090351;

  private View view7f09069a;

  private View view7f090692;

  private View view7f0903bd;

  private View view7f090179;

  @UiThread
  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a layout that lacks one of these ids, or holds a different view type
    // there, fails at bind time instead of leaving a null field.
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etNum'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etPwd'", EditText.class);
    // iv_clear is both a field and a click target, so it is found once, cast for the field, and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'setOnClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view7f090351 = view;
    // The debouncing listener ignores further clicks on bound views until the main thread has
    // handled the first. A quick double tap therefore calls setOnClick once and cannot start two
    // logins or two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear2, "field 'ivClear2' and method 'setOnClick'");
    target.ivClear2 = Utils.castView(view, R.id.iv_clear2, "field 'ivClear2'", ImageView.class);
    view7f090353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tv_technology, "field 'tvTechnology'", TextView.class);
    target.tvPrivacyProtocol = Utils.findRequiredViewAsType(source, R.id.tv_privacyProtocol, "field 'tvPrivacyProtocol'", TextView.class);
    target.tvUserProtocol = Utils.findRequiredViewAsType(source, R.id.tv_userProtocol, "field 'tvUserProtocol'", TextView.class);
    // These views have no field in the activity. Only the listener is attached, and the view is
    // kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_login_code, "method 'setOnClick'");
    view7f09069a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_password, "method 'setOnClick'");
    view7f090692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_register, "method 'setOnClick'");
    view7f0903bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'setOnClick'");
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  /**
   * Can run only once; a second call throws IllegalStateException. It nulls the activity's view
   * fields and removes each click listener, so the views no longer hold this binding or the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    PasswordLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNum = null;
    target.etPwd = null;
    target.ivClear = null;
    target.ivClear2 = null;
    target.tvTechnology = null;
    target.tvPrivacyProtocol = null;
    target.tvUserProtocol = null;

    view7f090351.setOnClickListener(null);
    view7f090351 = null;
    view7f090353.setOnClickListener(null);
    view7f090353 = null;
    view7f09069a.setOnClickListener(null);
    view7f09069a = null;
    view7f090692.setOnClickListener(null);
    view7f090692 = null;
    view7f0903bd.setOnClickListener(null);
    view7f0903bd = null;
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
  }
}
