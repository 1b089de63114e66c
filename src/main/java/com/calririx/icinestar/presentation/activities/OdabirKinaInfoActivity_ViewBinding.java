/*
 * Connects OdabirKinaInfoActivity to its layout. The constructor assigns the center spinner,
 * banner image and ad layout to the activity's fields, and puts debouncing click listeners on the
 * map and directions buttons that call onMapaClicked and onUputeClicked. unbind nulls the fields,
 * detaches both listeners and clears the stored buttons. A second call throws because the target
 * is already cleared.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class OdabirKinaInfoActivity_ViewBinding implements Unbinder {
  private OdabirKinaInfoActivity target;

  /**
   * The map button and the directions button are kept so unbind can detach their listeners.
   */
  private View view7f08007b;

  private View view7f080085;

  public OdabirKinaInfoActivity_ViewBinding(OdabirKinaInfoActivity target) {
    // Lookups start from the window's decor view, so they cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public OdabirKinaInfoActivity_ViewBinding(final OdabirKinaInfoActivity target, View source) {
    this.target = target;

    View view;
    target.selCentar = Utils.findRequiredViewAsType(source, R.id.selCentar, "field 'selCentar'", Spinner.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    // The quoted text names the bound method in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.button_mapa, "method 'onMapaClicked'");
    view7f08007b = view;
    // DebouncingOnClickListener ignores taps that arrive while a previous click is still being
    // handled, so one tap triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_upute, "method 'onUputeClicked'");
    view7f080085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUputeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OdabirKinaInfoActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeat unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selCentar = null;
    target.imgBanner = null;
    target.ads = null;

    // Removing the listeners stops them from holding the activity through its final target
    // reference after unbind.
    view7f08007b.setOnClickListener(null);
    view7f08007b = null;
    view7f080085.setOnClickListener(null);
    view7f080085 = null;
  }
}
