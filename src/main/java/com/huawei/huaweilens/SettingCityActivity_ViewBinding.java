/*
 * Binds SettingCityActivity's annotated views to their fields and routes its clicks. The
 * constructor fills the radio group and four radio button fields from the source view. It also
 * gives the back view and the four city text rows a listener that forwards each click to
 * onViewClicked, and keeps those five views for unbind. unbind may run only once: it nulls the
 * target's fields and detaches the listeners, and a second call throws IllegalStateException.
 */
package com.huawei.huaweilens;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public class SettingCityActivity_ViewBinding implements Unbinder {
  private SettingCityActivity target;

  private View viewBack;
  private View viewTvBj;
  private View viewTvSh;
  private View viewTvGz;
  private View viewTvSz;

  /**
   * Passes the activity window's decor view as the source, so every id is taken from the whole
   * window.
   */
  public SettingCityActivity_ViewBinding(SettingCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingCityActivity_ViewBinding(final SettingCityActivity target, View source) {
    this.target = target;

    View view;
    // The radio fields are only assigned here; their selection changes are handled by the listener
    // the activity attaches in init, not by this class.
    target.radio_group = b_2.a(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.radio_btn1 = b_2.a(source, R.id.radio_btn1, "field 'radio_btn1'", RadioButton.class);
    target.radio_btn2 = b_2.a(source, R.id.radio_btn2, "field 'radio_btn2'", RadioButton.class);
    target.radio_btn3 = b_2.a(source, R.id.radio_btn3, "field 'radio_btn3'", RadioButton.class);
    target.radio_btn4 = b_2.a(source, R.id.radio_btn4, "field 'radio_btn4'", RadioButton.class);
    // back and the four city rows fill no field; each view is kept only so unbind can remove its
    // listener. All five share onViewClicked, which tells them apart by view id.
    view = b_2.a(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_bj, "method 'onViewClicked'");
    viewTvBj = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_sh, "method 'onViewClicked'");
    viewTvSh = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_gz, "method 'onViewClicked'");
    viewTvGz = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.tv_sz, "method 'onViewClicked'");
    viewTvSz = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingCityActivity target = this.target;
    // Nulling target before clearing makes any repeated unbind fail this check rather than touch
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio_group = null;
    target.radio_btn1 = null;
    target.radio_btn2 = null;
    target.radio_btn3 = null;
    target.radio_btn4 = null;

    // The listeners are removed before the references are dropped, so the city rows and back view
    // stop calling into the activity once unbinding is done.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvBj.setOnClickListener(null);
    viewTvBj = null;
    viewTvSh.setOnClickListener(null);
    viewTvSh = null;
    viewTvGz.setOnClickListener(null);
    viewTvGz = null;
    viewTvSz.setOnClickListener(null);
    viewTvSz = null;
  }
}
