/*
 * Connects Register2Activity to its layout. It looks up each view by id, stores it in the
 * activity's public fields, and routes clicks on the two clear icons, the next button and the
 * login link to the activity's setOnClick through debouncing listeners. unbind reverses this
 * exactly once: it clears the fields and detaches the listeners, and a second call throws
 * IllegalStateException.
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

public class Register2Activity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null here marks the bindings as already released.
   */
  private Register2Activity target;

  /**
   * The four click views are kept so that unbind can detach their listeners.
   */
  private View ivClearClickView;
  private View ivClear2ClickView;
  private View btnNextClickView;
  private View llLoginClickView;

  @UiThread
  public Register2Activity_ViewBinding(Register2Activity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register2Activity_ViewBinding(final Register2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etPwd'", EditText.class);
    target.etRePwd = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etRePwd'", EditText.class);
    // Each clickable view is found once, cast into its field and given a listener; the same View
    // object is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'setOnClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearClickView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread's next
    // pass, so a quick double tap on btn_next reaches setOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear2, "field 'ivClear2' and method 'setOnClick'");
    target.ivClear2 = Utils.castView(view, R.id.iv_clear2, "field 'ivClear2'", ImageView.class);
    ivClear2ClickView = view;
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
    // ll_login has no field, only a click listener.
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
    Register2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.etRePwd = null;
    target.ivClear = null;
    target.ivClear2 = null;
    target.btnNext = null;
    target.tvTechnology = null;

    // Removing the listeners drops their references to the activity along with the fields.
    ivClearClickView.setOnClickListener(null);
    ivClearClickView = null;
    ivClear2ClickView.setOnClickListener(null);
    ivClear2ClickView = null;
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
    llLoginClickView.setOnClickListener(null);
    llLoginClickView = null;
  }
}
