/*
 * Binds the WebView with id wv in EpayActivity's window to its wv field, and unbind clears that
 * field again. Because unbind nulls target first, a second call throws IllegalStateException.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class EpayActivity_ViewBinding implements Unbinder {
  private EpayActivity target;

  public EpayActivity_ViewBinding(EpayActivity target) {
    // Views are looked up in the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EpayActivity_ViewBinding(EpayActivity target, View source) {
    this.target = target;

    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
  }

  @Override
  public void unbind() {
    EpayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
  }
}
