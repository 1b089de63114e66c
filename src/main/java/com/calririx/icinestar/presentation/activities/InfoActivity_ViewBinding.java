/*
 * Takes InfoActivity's WebView, banner image, ads container and settings icon from a root view.
 * Clicks on the settings and location icons go to onSettingsClicked and onOdabirClicked through
 * debounced listeners. The two clickable views are also kept here, because unbind nulls the
 * activity's fields before it removes their listeners.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View view2131230959;

  private View view2131230949;

  public InfoActivity_ViewBinding(InfoActivity target) {
    // The root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSettings, "field 'btnSettings' and method 'onSettingsClicked'");
    target.btnSettings = Utils.castView(view, R.id.ivSettings, "field 'btnSettings'", ImageView.class);
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    // The location icon has no field in the activity, so the reference saved here is the only one
    // unbind can use to remove its listener.
    view = Utils.findRequiredView(source, R.id.ivLocation, "method 'onOdabirClicked'");
    view2131230949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOdabirClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.imgBanner = null;
    target.ads = null;
    target.btnSettings = null;

    view2131230959.setOnClickListener(null);
    view2131230959 = null;
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
  }
}
