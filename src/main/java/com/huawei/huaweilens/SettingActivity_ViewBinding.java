/*
 * Binds SettingActivity's annotated views to their fields and routes its clicks. The constructor
 * fills three of the target's fields from the source view and gives four views a listener that
 * forwards each click to onViewClicked. It keeps those four views so that unbind can detach them.
 * unbind may run only once: it clears the target's fields and the listeners, and a second call
 * throws IllegalStateException.
 */
package com.huawei.huaweilens;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewTvChange;
  private View viewBack;
  private View viewTvPay;
  private View viewTvStatement;

  /**
   * Passes the activity window's decor view as the source, so the ids are taken from the whole
   * window.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tv_version = b_2.a(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.switch_btn = b_2.a(source, R.id.switch_btn, "field 'switch_btn'", Switch.class);
    // tv_change is both a field and a click target, so the same view fills the field, is kept for
    // unbind and gets the listener.
    view = b_2.a(source, R.id.tv_change, "field 'tv_change' and method 'onViewClicked'");
    target.tv_change = b_2.b(view, R.id.tv_change, "field 'tv_change'", TextView.class);
    viewTvChange = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back, tv_pay and tv_statement are click targets only; no field of the target receives them.
    view = b_2.a(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_pay, "method 'onViewClicked'");
    viewTvPay = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_statement, "method 'onViewClicked'");
    viewTvStatement = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any later unbind fail the null check above instead of clearing
    // twice.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version = null;
    target.switch_btn = null;
    target.tv_change = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity after unbinding.
    viewTvChange.setOnClickListener(null);
    viewTvChange = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewTvStatement.setOnClickListener(null);
    viewTvStatement = null;
  }
}
