/*
 * Binds UpdateApkFragmentNew's three text fields and its tv_update field to views in the inflated
 * layout. It routes clicks on bt_update and iv_close to onViewClicked, which tells them apart by
 * view id. Both clickable views are kept in fields so unbind can remove their listeners. unbind
 * also nulls the fragment's view fields and throws IllegalStateException if called twice.
 */
package com.huawei.huaweilens.checkversion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.huawei.huaweilens.R;

public class UpdateApkFragmentNew_ViewBinding implements Unbinder {
  private UpdateApkFragmentNew target;

  private View btUpdateView;

  private View ivCloseView;

  public UpdateApkFragmentNew_ViewBinding(final UpdateApkFragmentNew target, View source) {
    this.target = target;

    target.tv_version_name = b_2.a(source, R.id.txt_version_name, "field 'tv_version_name'", TextView.class);
    // Field names differ from the layout ids: tv_version_size is bound to txt_version_size_num and
    // tv_update to bt_update.
    target.tv_version_size = b_2.a(source, R.id.txt_version_size_num, "field 'tv_version_size'", TextView.class);
    target.tv_content = b_2.a(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    View view;
    // The bt_update view is looked up once and reused both for the tv_update field and as the
    // click source.
    view = b_2.a(source, R.id.bt_update, "field 'tv_update' and method 'onViewClicked'");
    target.tv_update = b_2.b(view, R.id.bt_update, "field 'tv_update'", TextView.class);
    btUpdateView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = b_2.a(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }



  @Override
  public void unbind() {
    UpdateApkFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version_name = null;
    target.tv_version_size = null;
    target.tv_content = null;
    target.tv_update = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released fragment.
    btUpdateView.setOnClickListener(null);
    btUpdateView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
