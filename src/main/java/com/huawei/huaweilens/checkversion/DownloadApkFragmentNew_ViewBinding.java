/*
 * Binds DownloadApkFragmentNew's progressBar field to the pb_download view, and unbind clears that
 * field again. The first unbind nulls the target reference, so a second call throws
 * IllegalStateException.
 */
package com.huawei.huaweilens.checkversion;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.huawei.huaweilens.R;

public class DownloadApkFragmentNew_ViewBinding implements Unbinder {
  private DownloadApkFragmentNew target;

  public DownloadApkFragmentNew_ViewBinding(DownloadApkFragmentNew target, View source) {
    this.target = target;

    target.progressBar = b_2.a(source, R.id.pb_download, "field 'progressBar'", ProgressBar.class);
  }



  @Override
  public void unbind() {
    DownloadApkFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;

  }
}
