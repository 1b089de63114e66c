/*
 * Connects NadoplataActivity to its layout: the constructor finds the card and amount spinners,
 * the banner image and the ad layout by id and stores them in the activity's fields, then puts a
 * debouncing click listener on the top-up button that calls onNadoplataClicked. unbind undoes both
 * steps, and it can succeed only once per binding.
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

public class NadoplataActivity_ViewBinding implements Unbinder {
  private NadoplataActivity target;

  /**
   * Keeps the top-up button so unbind can remove its click listener after the activity's fields
   * are cleared.
   */
  private View view7f080064;

  public NadoplataActivity_ViewBinding(NadoplataActivity target) {
    // Searches from the window's decor view, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public NadoplataActivity_ViewBinding(final NadoplataActivity target, View source) {
    this.target = target;

    View view;
    target.spinKartica = Utils.findRequiredViewAsType(source, R.id.kartica, "field 'spinKartica'", Spinner.class);
    target.spinIznos = Utils.findRequiredViewAsType(source, R.id.iznos, "field 'spinIznos'", Spinner.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNadoplati, "method 'onNadoplataClicked'");
    view7f080064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNadoplataClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NadoplataActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinKartica = null;
    target.spinIznos = null;
    target.imgBanner = null;
    target.ads = null;

    view7f080064.setOnClickListener(null);
    view7f080064 = null;
  }
}
