/*
 * Connects CodeLoginActivity's fields and clicks to its layout. The constructor looks up each view
 * by id, casts it into the matching field, and routes clicks on five views to the activity's
 * setOnClick. unbind undoes this once, clearing the fields and the listeners.
 */
package com.welbeza.education.login;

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

public class CodeLoginActivity_ViewBinding implements Unbinder {
  private CodeLoginActivity target;

  /**
   * The five clicked views are kept in these fields so unbind can remove their listeners; the
   * register row has no activity field, so viewLlRegister is its only reference.
   */
  private View viewIvClear;

  private View viewTvGetCode;

  private View viewTvLoginPwd;

  private View viewBtnLogin;

  private View viewLlRegister;

  @UiThread
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeLoginActivity_ViewBinding(final CodeLoginActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException, naming the field from the description string,
    // when the id is absent from the layout, so a missing view fails at binding time.
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'etNum'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'setOnClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    // The debouncing listener ignores further clicks until the main thread runs the post that
    // re-enables it, so a quick double tap calls setOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'setOnClick'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    viewTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_pwd, "field 'tvPwdLogin' and method 'setOnClick'");
    target.tvPwdLogin = Utils.castView(view, R.id.tv_login_pwd, "field 'tvPwdLogin'", TextView.class);
    viewTvLoginPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'setOnClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    // These three are bound without listeners; the activity attaches its own click handlers to
    // them in initData and setEvent.
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tv_technology, "field 'tvTechnology'", TextView.class);
    target.tvPrivacyProtocol = Utils.findRequiredViewAsType(source, R.id.tv_privacyProtocol, "field 'tvPrivacyProtocol'", TextView.class);
    target.tvUserProtocol = Utils.findRequiredViewAsType(source, R.id.tv_userProtocol, "field 'tvUserProtocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_register, "method 'setOnClick'");
    viewLlRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeLoginActivity target = this.target;
    // Clearing target first makes a second call fail here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNum = null;
    target.etCode = null;
    target.ivClear = null;
    target.tvGetCode = null;
    target.tvPwdLogin = null;
    target.btnLogin = null;
    target.tvTechnology = null;
    target.tvPrivacyProtocol = null;
    target.tvUserProtocol = null;

    // Listeners are removed so the views no longer hold callbacks into the activity.
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewTvLoginPwd.setOnClickListener(null);
    viewTvLoginPwd = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewLlRegister.setOnClickListener(null);
    viewLlRegister = null;
  }
}
