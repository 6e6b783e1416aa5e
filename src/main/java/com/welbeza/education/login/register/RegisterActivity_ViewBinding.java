/*
 * Connects RegisterActivity to its layout. It finds each view by id, assigns it to the activity's
 * public fields, and routes clicks on the clear icon, the get-code text, the next button and the
 * login link to setOnClick through debouncing listeners. unbind undoes this once, clearing the
 * fields and detaching the listeners; a second call throws IllegalStateException.
 */
package com.welbeza.education.login.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welbeza.education.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null marks the bindings as released.
   */
  private RegisterActivity target;

  /**
   * These click views are kept only so that unbind can remove their listeners.
   */
  private View ivClearClickView;
  private View tvGetCodeClickView;
  private View btnNextClickView;
  private View llLoginClickView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws an exception that names the field.
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etNum'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etInvateCode = Utils.findRequiredViewAsType(source, R.id.et_Invitation_Code, "field 'etInvateCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'setOnClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // tv_get_code is both a field, whose text, color and enabled state the countdown changes, and
    // a click target.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'setOnClick'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeClickView = view;
    // The debouncing listener ignores a click that follows another before the main thread's next
    // pass, so a quick double tap sends one get-code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'setOnClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tv_technology, "field 'tvTechnology'", TextView.class);
    // ll_login gets only a click listener, with no field.
    view = Utils.findRequiredView(source, R.id.ll_login, "method 'setOnClick'");
    llLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNum = null;
    target.etCode = null;
    target.etInvateCode = null;
    target.ivClear = null;
    target.tvGetCode = null;
    target.btnNext = null;
    target.tvTechnology = null;

    // Detaching each listener drops its reference to the activity, along with the cleared fields.
    ivClearClickView.setOnClickListener(null);
    ivClearClickView = null;
    tvGetCodeClickView.setOnClickListener(null);
    tvGetCodeClickView = null;
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
    llLoginClickView.setOnClickListener(null);
    llLoginClickView = null;
  }
}
